package com.lantaren.app877.network.models.facebook

data class FacebookLogin(
    var id: String? = null,
    var email: String? = null,
    var username: String? = null,
    var token: String? = null
)
