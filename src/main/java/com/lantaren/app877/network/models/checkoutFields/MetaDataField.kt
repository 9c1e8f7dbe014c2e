package com.lantaren.app877.network.models.checkoutFields

data class MetaDataField(
    val key: String = "",
    val value: String = ""
)
