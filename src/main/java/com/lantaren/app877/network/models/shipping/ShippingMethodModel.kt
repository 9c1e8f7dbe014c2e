package com.lantaren.app877.network.models.shipping

import com.lantaren.app877.network.models.order.ProductItems
import com.lantaren.app877.network.models.userProfile.Shipping

/**
 * The body of the applicable-shipping-methods request.
 */
data class ShippingMethodModel(
    val coupons: List<Coupons>? = null,
    val shipping: Shipping? = null,
    val line_items: List<ProductItems>? = null
)
