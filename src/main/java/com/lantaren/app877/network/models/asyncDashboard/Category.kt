package com.lantaren.app877.network.models.asyncDashboard

data class Category(
    val id: Int? = null,
    val name: String? = null,
    val slug: String? = null
)
