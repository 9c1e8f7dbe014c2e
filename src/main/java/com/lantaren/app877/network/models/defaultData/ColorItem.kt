package com.lantaren.app877.network.models.defaultData

data class ColorItem(
    val hex: String? = null,
    /** Opacity from 0 to 1. */
    val alpha: Float? = null
)
