package com.lantaren.app877.network.models.customApi.pages

class CustomPageList : ArrayList<CustomPage>()
