package com.lantaren.app877.network.models.defaultData

data class BaseStyle(
    val header_app_name: String? = null,
    val button_color: String? = null,
    val button_color_object: ColorObject? = null,
    val button_text_color_object: ColorObject? = null,
    val header_primary_color_object: ColorObject? = null,
    val header_secondary_color_object: ColorObject? = null
)
