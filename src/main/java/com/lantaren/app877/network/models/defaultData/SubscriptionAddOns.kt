package com.lantaren.app877.network.models.defaultData

data class SubscriptionAddOns(
    val consent_form_feature: ConsentFormFeature? = null,
    val customer_support_modules: CustomerSupportModules? = null,
    val language_support_feature: Feature? = null,
    val multisite_support_feature: Feature? = null,
    val white_label_feature: Feature? = null
)
