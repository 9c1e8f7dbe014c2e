package com.lantaren.app877.network.models.defaultData

data class Theme(
    val base_style: BaseStyle? = null,
    val app_settings: AppSettings? = null,
    val app_monetization: AppMonetization? = null,
    val subscription_add_ons: SubscriptionAddOns? = null,
    val dashboard_screen: DashboardScreen? = null,
    val loginSignupScreen: LoginSignupScreen? = null
)
