package com.lantaren.app877.network.response

data class AppData(
    val id: Int? = null,
    val app_name: String? = null,
    val client_id: String? = null,
    val client_secret: String? = null,
    val image: String? = null,
    val website_technology: Int? = null
)
