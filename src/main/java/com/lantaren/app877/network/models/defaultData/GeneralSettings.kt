package com.lantaren.app877.network.models.defaultData

data class GeneralSettings(
    val disable_login_signup_module: Int? = null,
    val enable_login_with_email: Int? = null,
    val guest_browsing_allowed_bool: Int? = null,
    val is_login_first_screen: Int? = null,
    val social_login_fb_allowed_bool: Int? = null,
    val social_login_google_allowed_bool: Int? = null,
    val website_terms_conditions_page_url: String? = null
)
