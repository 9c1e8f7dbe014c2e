package com.lantaren.app877.network.models.defaultData

/**
 * The legacy (implementation_version "1") ad slots, each a toggle and its ads.
 */
data class Android(
    val dashboard_page_toggle: Int? = null,
    val dashboard_page_ads: List<WebViewAds>? = null,
    val blog_lists_page_toggle: Int? = null,
    val blog_lists_page_ads: List<WebViewAds>? = null,
    val page_lists_toggle: Int? = null,
    val page_lists_ads: List<WebViewAds>? = null,
    val page_or_blog_detail_page_toggle: Int? = null,
    val page_or_blog_detail_page_ads: List<WebViewAds>? = null,
    val product_categories_page_toggle: Int? = null,
    val product_categories_page_ads: List<WebViewAds>? = null,
    val product_detail_page_toggle: Int? = null,
    val product_detail_page_ads: List<WebViewAds>? = null,
    val cart_page_toggle: Int? = null,
    val cart_page_ads: List<WebViewAds>? = null,
    val web_view_toggle: Int? = null,
    val web_view_ads: List<WebViewAds>? = null
)
