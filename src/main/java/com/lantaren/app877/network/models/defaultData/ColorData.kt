package com.lantaren.app877.network.models.defaultData

data class ColorData(
    val colors: List<ColorItem>? = null
)
