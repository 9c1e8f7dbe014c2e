package com.lantaren.app877.network.models.defaultData

/**
 * A colour setting: app_data holds its colours (one for a solid colour, more for a gradient).
 */
data class ColorObject(
    val app_data: ColorData? = null
)
