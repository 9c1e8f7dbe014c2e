package com.lantaren.app877.network.models.changePassword

data class ChangePasswordData(
    val message: String? = null
)
