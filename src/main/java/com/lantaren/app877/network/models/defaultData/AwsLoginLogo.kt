package com.lantaren.app877.network.models.defaultData

data class AwsLoginLogo(
    val logo: String? = null
)
