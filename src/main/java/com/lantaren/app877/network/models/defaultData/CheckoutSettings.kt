package com.lantaren.app877.network.models.defaultData

data class CheckoutSettings(
    val show_payment_methods_screen_bool: Int? = null,
    val show_update_profile_toogle_on_checkout: Int? = null
)
