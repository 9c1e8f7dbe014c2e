package com.lantaren.app877.network.models.checkoutFields

data class MultipleOptionData(
    val name: String = "",
    var isSelected: Boolean = false
)
