package com.lantaren.app877.network.models.asyncDashboard

import com.lantaren.app877.network.models.defaultData.ColorObject

data class Style(
    val view_type: String? = null,
    val section_bg_color: String? = null,
    val section_bg_color_object: ColorObject? = null,
    val section_heading_color: String? = null,
    val section_heading_color_object: ColorObject? = null,
    val section_button_color: String? = null,
    val section_button_color_object: ColorObject? = null,
    val section_button_text_color: String? = null,
    val section_button_text_color_object: ColorObject? = null,
    val main_banner_text: String? = null,
    val main_banner_font_name: String? = null,
    val main_banner_font_size: String = "",
    val main_banner_font_color: String? = null,
    val main_banner_font_color_object: ColorObject? = null,
    val main_banner_solid_color: String? = null,
    val main_banner_solid_color_object: ColorObject? = null,
    val product_categories_columns: Int = 1,
    val product_categories_shape: String? = null,
    val product_categories_type: Int? = null,
    val show_product_category_name: Int? = null,
    val categories_solid_bg_color: String? = null,
    val categories_solid_bg_color_object: ColorObject? = null,
    val categories_solid_text_color: String? = null,
    val categories_solid_text_color_object: ColorObject? = null,
    val categories_text_font_color: String? = null,
    val categories_text_font_color_object: ColorObject? = null,
    val blog_categories_columns: Int = 1
)
