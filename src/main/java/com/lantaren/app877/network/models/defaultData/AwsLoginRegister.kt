package com.lantaren.app877.network.models.defaultData

data class AwsLoginRegister(
    val loginBackground: AwsLoginBackground? = null,
    val loginLogo: AwsLoginLogo? = null
)
