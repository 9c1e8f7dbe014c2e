package com.lantaren.app877.network.models.order

/**
 * A cart line sent with a request.
 */
data class ProductItems(
    var product_id: String? = null,
    var quantity: Int? = null
)
