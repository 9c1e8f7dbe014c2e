package com.lantaren.app877.network.models.login

data class VerifyUserData(
    val user_login: String? = null
)
