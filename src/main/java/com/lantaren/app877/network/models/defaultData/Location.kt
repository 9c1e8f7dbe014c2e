package com.lantaren.app877.network.models.defaultData

data class Location(
    val module_name: String? = null,
    val item: String = "",
    val ad_position: String? = null
)
