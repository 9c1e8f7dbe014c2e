package com.lantaren.app877.network.models.defaultData

data class Web_view_settings(
    val show_app_header_bool: String? = null,
    val show_web_view_header_bool: String? = null,
    val show_web_view_footer_bool: String? = null,
    val show_web_view_sidebar_bool: String? = null,
    val hide_html_element_by_class: String? = null,
    val hide_html_element_by_id: String? = null,
    val show_domain: String? = null,
    val show_back_and_forth_arrows: String? = null,
    val show_options_shortcut: String? = null,
    val enable_pinch_to_zoom_bool: String? = null,
    val remember_cookies_bool: String? = null,
    val show_website_title: String? = null,
    val show_custom_title: String? = null,
    val custom_title: String? = null,
    val title_alignment: String? = null,
    val native_loader_duration: String? = null,
    val show_native_loader: Int? = null,
    val enable_pull_to_refresh: Int? = null,
    val append_app_code_version_in_user_agent: String? = null,
    val background_color: ColorObject? = null,
    val border_color: ColorObject? = null,
    val icon_color: ColorObject? = null,
    val text_color: ColorObject? = null
)
