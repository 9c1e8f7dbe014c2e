/*
 * Builds paged ItemPosition rows for related products by combining each product from
 * repository.getRelatedProducts with theme settings from defaultData, prices formatted through
 * AppUtils and CurrencyUtils, stock data from the session and the current cart. Each load writes
 * page and per_page (20) into the shared queryMap, stores the raw listing in the session, and
 * marks products already in the cart with their cart quantity. Keys start at 1, and paging stops
 * when a response holds fewer than 20 products. Network failures map to NoNetworkException, while
 * other API failures clear the session's related products and return a generic error.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData

import app.model.ItemPosition

import app.network.api.ApiResult

import app.exceptions.NoNetworkException

import app.session.AppSession

import app.utils.AppUtils
import app.utils.CurrencyUtils

import app.repository.ProductDetailsRepository

class RelatedProductPagingSource(
    private val repository: ProductDetailsRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val defaultData: DefaultData,
    private val session: AppSession
) : PagingSource<Int, ItemPosition>() {

    /**
     * A refresh always reloads from page 1, not from the page near the anchor position.
     */
    override fun getRefreshKey(state: PagingState<Int, ItemPosition>): Int? {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ItemPosition> {
        return try {
            val position = params.key ?: 1

            queryMap["per_page"] = 20
            queryMap["page"] = position

            // The second element of the session's stock format pair is what ApiData uses to find
            // the cart and, further down, the settings for each product.
            val activity = session.getStockFormatData().second
            val cartList = ApiData.getInstance()!!.getCartProducts(activity)

            val response = repository.getRelatedProducts(apiUrl, queryMap)

            when (response) {
                is ApiResult.Success -> {
                    val listings = response.value
                    val products = ArrayList<ItemPosition>()
                    val itemPositions = ArrayList<ItemPosition>()
                    // The session gets the unfiltered response before any item is built, so it
                    // keeps this page even if building an item later throws.
                    session.updateRelatedProducts(listings)

                    // compact_mode never changes, so gridMode is false on every item.
                    val compact_mode = false

                    for (i in listings.indices) {
                        val item = ItemPosition()

                        item.title = listings[i].name

                        if (!listings[i].images.isNullOrEmpty())
                            item.image = listings[i].images!![0].medium

                        // A missing stock quantity becomes 0.
                        item.stockQuantity = listings[i].stock_quantity ?: 0
                        item.currencySymbol = defaultData.currency_symbol
                        item.featured = listings[i].featured
                        item.type = listings[i].type
                        item.variations = listings[i].variations
                        item.ratingCount = listings[i].rating_count
                        // A null average_rating throws here, and the catch turns the whole page
                        // into an error result.
                        item.averageRating = listings[i].average_rating!!
                        item.onSale = listings[i].on_sale
                        item.id = listings[i].id.toString()

                        if (listings.get(i).on_sale) {
                            // The badge is shown only when the product is on sale and the setting
                            // equals 1. If the settings chain is missing, the !! throws and the
                            // load fails.
                            if (defaultData.theme?.app_settings?.product_settings?.enable_discount_badge!! == 1) {
                                item.showDiscountBadge = true
                                // The percentage is cut to its whole part by splitting its text
                                // form on the dot, so 33.5 gives "33" and 20 stays "20".
                                val per = listings[i].ams_product_discount_percentage.toString().split(".")[0]
                                item.discountPercentage = per
                                item.discountBgColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!
                                item.discountTextColor = defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                            }
                        }

                        item.showOutOfStock = defaultData.theme?.app_settings?.product_settings?.show_out_of_stock_bool!!

                        // getProductPrices returns a pair: the first value is formatted into
                        // formattedRegularPrice below, and the second value, taken from a repeat
                        // call with the same arguments, into formattedSalePrice.
                        val data = AppUtils.getProductPrices(listings.get(i), defaultData)
                        val newPrice = data.first
                        val settings = ApiData.getSettingsData(session.getStockFormatData().second)!!
                        val symbol = CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
                        val currency = AppUtils.formatPrice(newPrice, settings, symbol)

                        val oldPriceData = AppUtils.getProductPrices(listings.get(i), defaultData)
                        val oldPrice = oldPriceData.second
                        val oldCurrency = AppUtils.formatPrice(oldPrice, settings, symbol)

                        // An empty formatted string falls back to "0.0" for display.
                        item.formattedRegularPrice = if (currency.isEmpty()) "0.0" else currency
                        item.formattedSalePrice = if (oldCurrency.isEmpty()) "0.0" else oldCurrency
                        // getStockStatus returns a pair of label text, which is asserted non-null,
                        // and a flag; it is called once for each half with the same arguments.
                        item.availabilityText = AppUtils.getStockStatus(session.getStockFormatData().second, listings[i], session.getStockFormatData().first).first!!
                        item.availabilityFlag = AppUtils.getStockStatus(session.getStockFormatData().second, listings[i], session.getStockFormatData().first).second
                        item.showDiscountPercentage = defaultData.theme?.app_settings?.product_settings?.show_discount_percentage_bool!!
                        item.gridMode = compact_mode
                        item.centerCrop = defaultData.theme?.app_settings?.product_settings?.show_center_crop_images_on_listing_page == 1
                        item.imageShape = defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString()
                        item.imageRatio = defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()

                        // A linear search by product id. The first match wins and supplies the
                        // quantity, and -1 means the product is not in the cart.
                        var cartPosition = -1
                        for (j in cartList.indices) {
                            if (cartList[j].id == listings[i].id) {
                                cartPosition = j
                                break
                            }
                        }

                        if (cartPosition >= 0) {
                            item.inCart = true
                            item.quantity = cartList[cartPosition].quantity.toInt()
                        } else {
                            item.inCart = false
                        }

                        itemPositions.add(item)
                    }

                    products.addAll(itemPositions)

                    // Keys go up and down by one page. For example, page 1 with 20 products gives
                    // prevKey null and nextKey 2, and page 3 with 7 products gives prevKey 2 and
                    // nextKey null.
                    LoadResult.Page(
                        data = products,
                        prevKey = if (position == 1) null else position - 1,
                        nextKey = if (listings.isNotEmpty() && (listings.size >= 20)) position + 1 else null
                    )
                }
                is ApiResult.Failure -> {
                    // A network error returns early with NoNetworkException and leaves the
                    // session's stored related products as they were; any other failure clears
                    // them to null first.
                    if (response.isNetworkError) {
                        return LoadResult.Error(NoNetworkException())
                    } else {
                        session.updateRelatedProducts(null)
                    }

                    LoadResult.Error(Exception("Please try again later"))
                }
            }
        } catch (exception: Exception) {
            // The stack trace is printed, and the exception itself is passed back so the Paging
            // library can show the error state.
            exception.printStackTrace()
            LoadResult.Error(exception)
        }
    }
}
