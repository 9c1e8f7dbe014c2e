package com.lantaren.app877.network.models.defaultData

/**
 * A side-menu entry configured in the app builder.
 */
data class CustomProMenus(
    val item_type: String? = null,
    val item_name: String? = null,
    val item_title: String? = null,
    val item_icon: String? = null,
    val item_icon_type: String? = null,
    val item_icon_flaticon_color: String? = null,
    val individual_selected_item_id: String? = null,
    val slug: String? = null,
    val rest_base: String? = null,
    val post_type: String? = null,
    val web_view_url: String? = null,
    val status: Int? = null,
    val `object`: String? = null,
    val object_id: String? = null,
    val value: String? = null,
    val children: List<CustomProMenus?>? = null,
    val originalImageUrl: String? = null,
    val isHideNavTextBar: Boolean? = null
)
