package com.lantaren.app877.network.models.asyncDashboard

data class Image(
    val id: Int? = null,
    val src: String = "",
    val thumbnail: String? = null,
    val medium: String = "",
    var isSelected: Boolean = false
)
