package app.model

import app.filters.FilterItem

/**
 * One entry of a paged post or product list, as the list views draw it: [position] and [id] name
 * it, the rest is what its row shows.
 */
class ItemPosition(var position: Int = 0, var id: String? = null) {
    var title: String? = null
    var url: String? = null
    var image: String? = null
    val images = ArrayList<String?>()
    var date: String? = null
    var authorName: String = ""
    var excerpt: String = ""
    var content: String = ""
    var pageText: String = ""
    var perPageText: String = ""
    /** A post's categories and tags, as its detail shows them. */
    var categories: ArrayList<FilterItem>? = null
    var tags: ArrayList<FilterItem>? = null

    var type: String = ""
    var featured: Boolean? = null
    var variations: List<Int>? = null
    var stockQuantity: Int = 0
    var currencySymbol: String? = null
    var ratingCount: Int? = null
    var averageRating: String = ""
    var onSale = false
    var enableWebView = false
    var showDiscountBadge = false
    var discountPercentage: String = ""
    var discountBgColor: String = ""
    var discountTextColor: String = ""
    var showOutOfStock = 0
    var showDiscountPercentage = 0
    var regularPrice: String = ""
    var salePrice: String = ""
    var formattedRegularPrice: String = ""
    var formattedSalePrice: String = ""
    var availabilityText: String = ""
    var availabilityFlag = false
    var imageUrl: String = ""
    var hasVideo = false
    var gridMode = false
    var showAddToCart = false
    var centerCrop = false
    var imageShape: String = ""
    var imageRatio: String = ""
    var inCart = false
    var quantity = 0
}
