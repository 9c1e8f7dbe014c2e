package com.lantaren.app877.network.models.defaultData

data class ConsentFormFeature(
    val status: Int? = null,
    val data: ConsentFormData? = null
)
