package com.lantaren.app877.network.models.defaultData

data class ColorItem(
    val hex: String? = null,
    val alpha: Float? = null
)
