package com.lantaren.app877.network.models.defaultData

data class AppSettings(
    val general_settings: GeneralSettings? = null,
    val product_settings: ProductSettings? = null,
    val post_settings: PostSettings? = null,
    val cms_settings: CmsSettings? = null,
    val checkout_settings: CheckoutSettings? = null,
    val customer_information: CustomerInformation? = null,
    val web_view_settings: Web_view_settings? = null,
    val android_permissions: AndroidPermission? = null,
    val app_social_links: AppSocialLinks? = null,
    val menu: Menu? = null
)
