package com.lantaren.app877.network.models.order

/**
 * An order's shipping line.
 */
data class ShippingMethod(
    val cost: String? = null,
    val title: String? = null,
    val method_id: String? = null,
    val id: String? = null
)
