package com.lantaren.app877.network.models.authCookies

data class AuthCookiesData(
    val access_token: String? = null,
    val token_type: String? = null,
    val cookie_hash: String? = null,
    val wordpress_logged_in_: String? = null
)
