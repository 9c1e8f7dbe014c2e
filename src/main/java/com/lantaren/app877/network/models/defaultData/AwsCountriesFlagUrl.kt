package com.lantaren.app877.network.models.defaultData

data class AwsCountriesFlagUrl(
    val flag_url: String? = null
)
