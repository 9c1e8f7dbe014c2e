package com.lantaren.app877.network.models.asyncDashboard

data class Attribute(
    val id: Int? = null,
    val name: String? = null,
    val option: String? = null,
    val options: List<String> = emptyList(),
    val visible: Boolean = false,
    val variation: Boolean = false,
    var defaultSelectedValue: String? = null
)
