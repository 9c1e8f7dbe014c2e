package com.lantaren.app877.network.models.defaultData

data class CmsSettings(
    val enable_web_view_interface_bool: String? = null
)
