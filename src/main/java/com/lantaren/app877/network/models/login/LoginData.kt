package com.lantaren.app877.network.models.login

data class LoginData(
    val access_token: String = "",
    val token_type: String? = null
)
