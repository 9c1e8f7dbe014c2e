package com.lantaren.app877.network.models.defaultData

data class WebViewAds(
    val ad_unit_id: String? = null,
    val ad_position: String? = null
)
