package com.lantaren.app877.network.models.asyncDashboard

import com.lantaren.app877.network.models.pagesData.Title

/**
 * One dashboard item: a product, post, page or category, by the section it comes in.
 */
data class Value(
    var id: Int = 0,
    var parent_id: Int? = null,
    val parent: Int? = null,
    val name: String? = null,
    val slug: String? = null,
    val type: String = "",
    val status: String? = null,
    val title: Title = Title(),
    val link: String? = null,
    val permalink: String? = null,
    val date: String? = null,
    val date_created: String? = null,
    val featured_image_src: String? = null,
    val image_src: String? = null,
    val target_url: String? = null,
    val sku: String? = null,
    val description: String = "",
    val short_description: String = "",
    val price: String? = null,
    val regular_price: String? = null,
    val sale_price: String? = null,
    val on_sale: Boolean = false,
    val featured: Boolean? = null,
    val purchasable: Any? = null,
    val virtual: Boolean? = null,
    val sold_individually: Boolean = false,
    val manage_stock: Any? = null,
    val stock_status: String? = null,
    val stock_quantity: Int? = null,
    val average_rating: String = "",
    val rating_count: Int? = null,
    val external_url: String = "",
    val button_text: String? = null,
    val ams_product_discount_percentage: Double = 0.0,
    val percentSale: Float? = null,
    val ams_price_to_display: String? = null,
    val ams_default_variation_id: Int = 0,
    val images: ArrayList<Image>? = null,
    val image: Image? = null,
    val attributes: List<Attribute>? = null,
    val default_attributes: List<Attribute>? = null,
    val variations: List<Int>? = null,
    val related_ids: List<Int>? = null,
    val categories: List<Category>? = null,
    val meta_data: List<MetaData>? = null
)
