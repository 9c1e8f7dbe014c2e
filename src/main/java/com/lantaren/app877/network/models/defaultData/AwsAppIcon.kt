package com.lantaren.app877.network.models.defaultData

data class AwsAppIcon(
    val display: String? = null
)
