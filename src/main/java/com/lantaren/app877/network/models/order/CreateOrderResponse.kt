package com.lantaren.app877.network.models.order

import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.network.models.userProfile.Shipping

/**
 * A WooCommerce order.
 */
data class CreateOrderResponse(
    val id: Int? = null,
    val status: String? = null,
    val date_created: String? = null,
    val date_paid: String? = null,
    val currency_symbol: String? = null,
    val payment_method: String = "",
    val payment_method_title: String? = null,
    val payment_url: String? = null,
    val order_checkout_payment_url: String? = null,
    val customer_note: String? = null,
    val total: String? = null,
    val total_tax: String? = null,
    val shipping_total: String? = null,
    val discount_total: String? = null,
    val billing: Billing? = null,
    val shipping: Shipping? = null,
    val line_items: List<LineItem>? = null
)
