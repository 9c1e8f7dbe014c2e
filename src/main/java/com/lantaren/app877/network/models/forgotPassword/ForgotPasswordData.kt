package com.lantaren.app877.network.models.forgotPassword

data class ForgotPasswordData(
    val message: String? = null
)
