package com.lantaren.app877.network.models.checkoutFields

data class CheckoutFieldData(
    val checkout_billing_fields: List<CustomCheckoutField>? = null,
    val checkout_shipping_fields: List<CustomCheckoutField>? = null,
    val checkout_additional_fields: List<CustomCheckoutField>? = null
)
