package com.lantaren.app877.network.models.customApi.webview

data class CustomApiWebview(
    val link: String? = null
)
