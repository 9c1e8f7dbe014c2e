package com.lantaren.app877.network.models.order

data class LineItem(
    val id: Int? = null,
    val name: String? = null,
    val product_id: Int? = null,
    val quantity: Int? = null,
    val price: String? = null,
    val total: String? = null
)
