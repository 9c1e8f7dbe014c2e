package com.lantaren.app877.network.models.defaultData

data class DashboardScreen(
    val is_enable_header: String? = null,
    val is_enable_posts_search: String? = null,
    val is_enable_products_search: String? = null,
    val main_banner_text_align: String? = null
) {
    @JvmName("isEnablePostsSearch")
    fun is_enable_posts_search() = is_enable_posts_search

    @JvmName("isEnableProductsSearch")
    fun is_enable_products_search() = is_enable_products_search
}
