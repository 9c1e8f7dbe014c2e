package com.lantaren.app877.network.models.asyncDashboard

data class MetaData(
    val key: String? = null,
    val value: Any? = null
)
