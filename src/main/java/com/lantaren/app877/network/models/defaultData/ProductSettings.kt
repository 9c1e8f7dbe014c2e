package com.lantaren.app877.network.models.defaultData

data class ProductSettings(
    val enable_cart_badge: String? = null,
    val enable_discount_badge: Int? = null,
    val discount_badge_bg_colour: String? = null,
    val discount_badge_text_colour: String? = null,
    val discount_badge_bg_colour_object: ColorObject? = null,
    val discount_badge_text_colour_object: ColorObject? = null,
    val enable_web_view_interface_bool: Int? = null,
    val fit_image_horizontally: Int? = null,
    val image_ratio_on_detail_page: String? = null,
    val image_ratio_on_listing_page: String? = null,
    val image_shape_on_listing_page: String? = null,
    val show_add_to_cart_on_listing_page: Int? = null,
    val show_additional_information_bool: Int? = null,
    val show_additional_information_as_list_on_detail_page: Int? = null,
    val show_center_crop_images_on_detail_page: Int? = null,
    val show_center_crop_images_on_listing_page: Int? = null,
    val show_discount_percentage_bool: Int? = null,
    val show_images_as_thumbnails_in_gallery: String? = null,
    val show_images_in_gallery: Int? = null,
    val show_out_of_stock_bool: Int? = null,
    val show_product_search_bool: Int? = null,
    val show_related_products_bool: Int? = null,
    val filter_related_products_by_on_detail_page: String? = null
)
