package com.lantaren.app877.network.models.defaultData

data class AwsConsent(
    val background: String? = null
)
