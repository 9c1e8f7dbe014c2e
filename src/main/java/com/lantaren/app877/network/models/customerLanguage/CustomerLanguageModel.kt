package com.lantaren.app877.network.models.customerLanguage

data class CustomerLanguageModel(
    val name: String = "",
    val code: String = "",
    val systemCode: String = ""
)
