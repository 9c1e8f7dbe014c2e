package com.lantaren.app877.network.models.defaultData

data class AwsLoginBackground(
    val background: String? = null
)
