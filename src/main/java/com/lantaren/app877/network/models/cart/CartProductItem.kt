package com.lantaren.app877.network.models.cart

import com.lantaren.app877.network.models.asyncDashboard.Value

/**
 * A cart line as the app stores it.
 */
data class CartProductItem(
    var id: Int = 0,
    var variationId: String? = null,
    var name: String? = null,
    var price: String = "",
    var oldPrice: String = "",
    var quantity: String = "1",
    var imageUrl: String = "",
    var points: Int? = null,
    var stockStatus: String? = null,
    var inStock: Boolean? = null,
    var stockStatusVisible: Boolean? = null,
    var ratingCount: Int? = null,
    var averageRating: String? = null,
    var onSale: Boolean? = null,
    var attributes: String? = null,
    var value: Value? = null,
    var originalProduct: Value? = null
) {
    @JvmName("originalProductValue")
    fun getOriginalProduct() = originalProduct
}
