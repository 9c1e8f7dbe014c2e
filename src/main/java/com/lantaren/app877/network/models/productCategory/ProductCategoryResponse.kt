package com.lantaren.app877.network.models.productCategory

/**
 * A product category with its subcategories.
 */
data class ProductCategoryResponse(
    val term_id: Int? = null,
    val name: String? = null,
    val parent: Int? = null,
    val children: List<Children>? = null
)
