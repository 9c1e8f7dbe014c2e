package com.lantaren.app877.network.models.payments

data class PaymentMethodResponse(
    val id: String? = null,
    val title: String? = null,
    val method_title: String? = null,
    val description: String? = null,
    val enabled: Boolean? = null
)
