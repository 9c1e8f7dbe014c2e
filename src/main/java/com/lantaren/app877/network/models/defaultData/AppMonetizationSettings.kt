package com.lantaren.app877.network.models.defaultData

data class AppMonetizationSettings(
    val fit_banner_ad_in_full_screen: String? = null
)
