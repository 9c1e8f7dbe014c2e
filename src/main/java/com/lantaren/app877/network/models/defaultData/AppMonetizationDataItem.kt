package com.lantaren.app877.network.models.defaultData

data class AppMonetizationDataItem(
    val type: String? = null,
    val ad_status: String? = null,
    val ad_position: String = "",
    val android_ad_unit_id: String? = null,
    val custom_ad_width: String = "",
    val custom_ad_height: String = "",
    val location: List<Location> = emptyList()
)
