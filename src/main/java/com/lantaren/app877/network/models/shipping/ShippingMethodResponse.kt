package com.lantaren.app877.network.models.shipping

data class ShippingMethodResponse(
    val id: String? = null,
    val title: String? = null,
    val method_id: String? = null,
    val cost: String? = null,
    val tax: String? = null
)
