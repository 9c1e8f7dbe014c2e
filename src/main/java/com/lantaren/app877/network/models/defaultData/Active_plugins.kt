package com.lantaren.app877.network.models.defaultData

data class Active_plugins(
    val plugin: String? = null
)
