package com.lantaren.app877.network.models.defaultData

data class AwsIcons(
    val flaticon: String? = null
)
