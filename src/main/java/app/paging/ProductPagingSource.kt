/*
 * Loads product listings page by page from a repository and turns each returned product into an
 * ItemPosition ready for display. load writes the page number and a page size of 20 into the
 * shared queryMap, reads the current cart through the ApiData singleton, then fetches the page.
 * Each product is filled from its own fields, from theme settings in defaultData and from its cart
 * entry. The AppSession is told about empty state, related products and loaded items. Failures and
 * thrown exceptions mark the list empty and come back as LoadResult.Error.
 */
package app.paging

import android.text.Html

import androidx.paging.PagingSource
import androidx.paging.PagingState

import app.network.api.ApiResult

import app.repository.ProductListRepository

import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.defaultData.DefaultData

import app.utils.CurrencyUtils

import app.model.ItemPosition

import app.exceptions.NoNetworkException

import app.session.AppSession

import app.utils.AppUtils

class ProductPagingSource(
    private val repository: ProductListRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val defaultData: DefaultData,
    private val viewModel: AppSession,
    private val gridMode: Boolean
) : PagingSource<Int, ItemPosition>() {

    override fun getRefreshKey(state: PagingState<Int, ItemPosition>): Int? {
        // When the user refreshes the paging source, we load starting from the first page.
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ItemPosition> {
        try {
            // Keys are 1-based page numbers, and the first load has no key, so it starts at page
            // 1.
            val page = params.key ?: 1
            // The caller's queryMap is changed in place, so each load overwrites the page of the
            // one before it. The size of 20 is also the threshold used for nextKey below.
            queryMap["per_page"] = 20
            queryMap["page"] = page

            // The ApiData singleton is created on demand before its cart is read.
            if (com.lantaren.app877.network.ApiData.instance == null)
                com.lantaren.app877.network.ApiData.instance = com.lantaren.app877.network.ApiData()

            // Fetch your cart data
            val cart = com.lantaren.app877.network.ApiData.instance!!.getCartProducts(viewModel.getStockFormatData().second)
            // The cart is fetched before the products so that each item can be matched to its cart
            // entry inside the loop.
            val result = repository.getNewProducts(apiUrl, queryMap)

            when (result) {
                is ApiResult.Failure -> {
                    // Any failure marks the list as empty, whatever its cause.
                    viewModel.setEmptyState(true)
                    // Network errors raise the no-internet prompt and return NoNetworkException,
                    // so they can be told apart from the generic error below.
                    if (result.isNetworkError) {
                        viewModel.showNoInternet()
                        return LoadResult.Error(NoNetworkException())
                    }
                    return LoadResult.Error(Exception("Please try again later"))
                }

                is ApiResult.Success -> {
                    val response = result.value as List<Value>
                    val items = ArrayList<ItemPosition>()
                    // Items are built in newItems and copied into items only after the whole
                    // response has been mapped.
                    val newItems = ArrayList<ItemPosition>()
                    var stockCount: Int

                    response.forEach {
                        val item = ItemPosition()
                        item.title = it.name

                        if (!it.images.isNullOrEmpty()) {
                            item.image = it.images!![0].medium
                        }

                        // A stock count of -1 means the quantity is unknown.
                        stockCount = if (it.stock_quantity != null) {
                            try {
                                it.stock_quantity!!
                            } catch (e: NumberFormatException) {
                                -1
                            }
                        } else
                            -1

                        // An "outofstock" status wins over any given quantity: stock_quantity 5
                        // with this status stores 0.
                        if (it.stock_status == "outofstock")
                            stockCount = 0

                        item.stockQuantity = stockCount
                        // Html.fromHtml decodes entity-encoded symbols, so "&#36;" becomes "$". A
                        // null symbol becomes an empty string.
                        item.currencySymbol = Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
                        item.featured = it.featured
                        item.type = it.type
                        item.variations = it.variations
                        item.ratingCount = it.rating_count
                        item.averageRating = it.average_rating!!
                        item.onSale = it.on_sale
                        item.id = it.id.toString()
                        // Comparing with 1 means a missing setting anywhere in the chain gives
                        // false.
                        item.enableWebView = defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool == 1

                        it.images?.forEach { img ->
                            item.images.add(img.medium)
                        }

                        // The discount badge is shown only for products on sale whose theme has
                        // enable_discount_badge set to 1.
                        if (it.on_sale) {
                            if (defaultData.theme?.app_settings?.product_settings?.enable_discount_badge!! == 1) {
                                item.showDiscountBadge = true
                                item.discountPercentage = it.ams_product_discount_percentage.toInt().toString()

                                // Badge colours come from the first hex in the colour objects when
                                // that list is non-empty. When there is no colour object, or its
                                // list is empty, the plain colour strings are used.
                                if (defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object == null) {
                                    item.discountBgColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!
                                    item.discountTextColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                                } else {
                                    if (!defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object?.app_data?.colors?.isEmpty()!!) {
                                        item.discountBgColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour_object?.app_data?.colors?.get(0)?.hex!!
                                        item.discountTextColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour_object?.app_data?.colors?.get(0)?.hex!!
                                    } else {
                                        item.discountBgColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!
                                        item.discountTextColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                                    }
                                }
                            }
                        }

                        item.showOutOfStock = defaultData.theme?.app_settings?.product_settings?.show_out_of_stock_bool!!
                        // The regular and sale prices are stored with the currency symbol removed,
                        // so they hold only the number text.
                        item.regularPrice = AppUtils.getProductPrices(it, defaultData).first.replace(CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol), "")
                        item.salePrice = AppUtils.getProductPrices(it, defaultData).second.replace(CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol), "")
                        // The raw price pair is kept here so it can be reformatted with the store
                        // settings.
                        val priceData = AppUtils.getProductPrices(it, defaultData)

                        if (com.lantaren.app877.network.ApiData.instance == null)
                            com.lantaren.app877.network.ApiData.instance = com.lantaren.app877.network.ApiData()

                        // Settings are read from ApiData once for each product, using the same
                        // stock-format value that was used for the cart.
                        val settingsData = com.lantaren.app877.network.ApiData.instance!!.getSettingsData(viewModel.getStockFormatData().second)

                        val priceNew = AppUtils.formatPrice(priceData.first, settingsData!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
                        val salePriceNew = AppUtils.formatPrice(priceData.second, settingsData, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))

                        // An empty formatted price is shown as "0.0" rather than left blank.
                        item.formattedRegularPrice = if (priceNew.isEmpty()) "0.0" else priceNew
                        item.formattedSalePrice = if (salePriceNew.isEmpty()) "0.0" else salePriceNew

                        // getMediaInfo gives a pair: the first value is the image URL and the
                        // second tells whether the product has a video.
                        item.imageUrl = AppUtils.getMediaInfo(viewModel.getStockFormatData().second, it, viewModel.getStockFormatData().first!!).first!!
                        item.hasVideo = AppUtils.getMediaInfo(viewModel.getStockFormatData().second, it, viewModel.getStockFormatData().first!!).second
                        item.showDiscountPercentage = defaultData.theme?.app_settings?.product_settings?.show_discount_percentage_bool!!
                        item.gridMode = gridMode
                        item.showAddToCart = defaultData.theme?.app_settings?.product_settings?.show_add_to_cart_on_listing_page == 1
                        item.centerCrop = defaultData.theme?.app_settings?.product_settings?.show_center_crop_images_on_listing_page == 1
                        item.imageShape = defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString()
                        item.imageRatio = defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()

                        // The product is matched to the cart by id. When no entry matches, pos is
                        // -1, so the item is not in the cart and its quantity is 0.
                        val pos = cart.indexOfFirst { c -> c.id == it.id }
                        item.inCart = pos >= 0

                        if (pos >= 0)
                            item.quantity = cart[pos].quantity.toInt()
                        else
                            item.quantity = 0

                        newItems.add(item)
                    }

                    // Empty state is set again from this page alone, so a later empty page marks
                    // the list as empty.
                    if (response.isNullOrEmpty())
                        viewModel.setEmptyState(true)
                    else
                        viewModel.setEmptyState(false)

                    // The session gets the raw response for related products and the mapped items.
                    // Both happen before the page is returned.
                    viewModel.updateRelatedProducts(response)
                    items.addAll(newItems)
                    viewModel.onItemsLoaded(items)

                    // Page 3 with 20 products gives prevKey 2 and nextKey 4. Page 3 with 12
                    // products gives nextKey null and ends paging.
                    return LoadResult.Page(
                        data = items,
                        prevKey = if (page == 1) null else page - 1, // No previous page for the first page
                        nextKey = if (response.isNullOrEmpty() || response.size < 20) null else page + 1 // No next page if no data left
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while loading or mapping, including from the !! null checks,
            // marks the list as empty and becomes a LoadResult.Error.
            viewModel.setEmptyState(true)
            e.printStackTrace()
            return LoadResult.Error(e)
        }
    }
}
