package com.lantaren.app877.network.models.checkoutFields

class MetaData : ArrayList<MetaDataField>()
