package com.lantaren.app877.network.models.order

data class GetOrderDetails(
    val order_id: String? = null
)
