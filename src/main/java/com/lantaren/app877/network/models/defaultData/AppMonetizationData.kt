package com.lantaren.app877.network.models.defaultData

class AppMonetizationData : ArrayList<AppMonetizationDataItem>()
