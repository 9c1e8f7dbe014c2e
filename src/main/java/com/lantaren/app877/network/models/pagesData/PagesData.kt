package com.lantaren.app877.network.models.pagesData

class PagesData : ArrayList<PagesDataItem>()
