package com.lantaren.app877.network.models.defaultData

data class AppMonetization(
    val implementation_version: String? = null,
    val android: Android? = null,
    val app_monetization_data: AppMonetizationData? = null,
    val app_monetization_settings: AppMonetizationSettings? = null
)
