/*
 * Fills one related-product card row inside ProductDetailFragment's RecyclerView, given the
 * position, the item, the full list and the row view. It looks up every child view, then sets
 * image, title, stock label, price, rating and discount badge from the item and the fragment's
 * theme settings. Cart controls follow the locally stored cart read through ApiData, and clicks go
 * to separate listener objects that receive the views they act on. Visibility is set on both sides
 * of each check, so a recycled row does not keep the previous item's state.
 */
package app.ui

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.utils.CurrencyUtils
import app.utils.AppUtils
import app.adapters.DashboardItemListener
import app.utils.Logger
import coil.imageLoader
import coil.request.ImageRequest
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.settings.SettingsDataItem
import kotlin.jvm.functions.Function4

class ProductCardBinder2(private val fragment: ProductDetailFragment, private val recyclerView: RecyclerView) : Function4<Int, Value, List<Value>, View, Unit>{
    override fun invoke(position: Int, item: Value, item1: List<Value>, view: View) {
        val clHolder: ConstraintLayout = view.findViewById(R.id.cl_product_image)
        val calendarItemImg: ImageView = view.findViewById(R.id.iv_related_product)
        val quantityItemTxt: TextView = view.findViewById(R.id.tv_quantity)
        val ivProductPercentage: ImageView = view.findViewById(R.id.iv_product_percentage)
        val tvProductTitle: TextView = view.findViewById(R.id.tv_product_title)
        val rbProduct: RatingBar = view.findViewById(R.id.rb_product)
        val tvReviewCount: TextView = view.findViewById(R.id.tv_review_count)
        val tvOldPrice: TextView = view.findViewById(R.id.tv_old_price)
        val tvNewPrice: TextView = view.findViewById(R.id.tv_new_price)
        val llRating: LinearLayout = view.findViewById(R.id.ll_rating)
        val cvProductPercentage: CardView = view.findViewById(R.id.cv_product_percentage)
        val tvDiscountPercent: TextView = view.findViewById(R.id.tv_discount_percent)
        val tvPrice: TextView = view.findViewById(R.id.tv_price)
        val ivAddToCart: ImageView = view.findViewById(R.id.iv_add_to_cart)
        val ivMinus: ImageView = view.findViewById(R.id.iv_minus)
        val ivPlus: ImageView = view.findViewById(R.id.iv_plus)
        val tvCart: TextView = view.findViewById(R.id.tv_cart)
        val rlCart: RelativeLayout = view.findViewById(R.id.rl_cart)
        val cvBasedOnCategory: RelativeLayout = view.findViewById(R.id.rl_parent)

        cvBasedOnCategory.setOnClickListener(DashboardItemListener(2, fragment, item))

        // The image constraint changes only when the theme supplies a listing-page ratio. The
        // ConstraintSet is cloned from clHolder first, so applyTo keeps the holder's other
        // constraints.
        if (fragment.defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(clHolder)
            constraintSet.setDimensionRatio(calendarItemImg.id, fragment.defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page)
            constraintSet.applyTo(clHolder)
        }

        // With no images, the placeholder is enqueued through Coil, so a recycled row does not
        // keep the previous product's picture.
        if (!item.images.isNullOrEmpty()) Logger.loadImage(calendarItemImg, item.images[0].src) else calendarItemImg.context.imageLoader.enqueue(
            ImageRequest.Builder(calendarItemImg.context).data(R.drawable.img_placeholder).target(calendarItemImg).build()
        )
        // The name may contain HTML entities or tags, so it is parsed and flattened to plain text.
        // A null or empty name leaves the old text.
        if (!item.name.isNullOrEmpty()) tvProductTitle.text = Html.fromHtml(item.name ?: "", 0).toString()

        // The cart block shows only for "simple" products whose stock_quantity is not 0. INVISIBLE
        // keeps its space in the layout, where GONE would not.
        if (item.stock_quantity != 0 && item.type.isNotEmpty() && item.type == "simple")
            rlCart.visibility = View.VISIBLE
        else
            rlCart.visibility = View.INVISIBLE

        rlCart.setOnClickListener(OpenCartListener(2, ivAddToCart, rlCart))

        // ApiData is created here if no instance exists yet, so the !! on the next line finds one.
        if (ApiData.instance == null) ApiData.instance = ApiData()

        val cartProducts = ApiData.instance!!.getCartProducts(fragment.requireContext())
        // The cart is matched by id, and indexOf returns -1 when the item is absent. Example: cart
        // ids [5, 9] with item.id 9 give index 1, whose stored quantity is then read.
        val productIndex = cartProducts.map { it.id }.indexOf(item.id)
        var isInCart = productIndex >= 0
        var quantity = 0
        if (isInCart) {
            quantity = cartProducts[productIndex].quantity.toInt()
        }
        // Only a positive quantity swaps the add button for the minus, count and plus controls; an
        // entry with quantity 0 is shown like no entry.
        if (isInCart && quantity > 0) {
            ivAddToCart.visibility = View.GONE
            tvCart.visibility = View.VISIBLE
            tvCart.text = quantity.toString()
            ivPlus.visibility = View.VISIBLE
            ivMinus.visibility = View.VISIBLE
        } else {
            ivAddToCart.visibility = View.VISIBLE
            tvCart.visibility = View.GONE
            ivPlus.visibility = View.GONE
            ivMinus.visibility = View.GONE
        }

        ivAddToCart.setOnClickListener(AddToCartClickListener(ivAddToCart, ivPlus, ivMinus, tvCart, item, fragment))

        ivPlus.setOnClickListener(IncrementClickListener(item, tvCart, recyclerView, rlCart, fragment))

        ivMinus.setOnClickListener(DecrementClickListener(ivPlus, ivMinus, ivAddToCart, tvCart, item, fragment))

        // The stock label appears only when the theme flag equals 1. getStockStatus gives the
        // label text first and an in-stock flag second, and that flag picks the background and the
        // text colour.
        if (fragment.defaultData.theme?.app_settings?.product_settings?.show_out_of_stock_bool!! == 1) {
            val stockStatus = AppUtils.getStockStatus(fragment.requireContext(), item, fragment.stockFormat)
            if (!stockStatus.first.isNullOrEmpty()) {
                quantityItemTxt.text = stockStatus.first
                quantityItemTxt.visibility = View.VISIBLE
            } else quantityItemTxt.visibility =
                View.GONE

            if (stockStatus.second) {
                quantityItemTxt.background = AppCompatResources.getDrawable(recyclerView.context, R.drawable.in_stock_background)
                quantityItemTxt.setTextColor(Color.parseColor("#58D16C"))
            } else {
                quantityItemTxt.setTextColor(Color.parseColor("#ff0000"))
                quantityItemTxt.background =
                    AppCompatResources.getDrawable(recyclerView.context, R.drawable.out_of_stock_background)
            }
        } else quantityItemTxt.visibility = View.GONE

        // The first price string is treated as the old price and the second as the new one. The
        // currency symbol is stripped and the rest is parsed; anything that fails to parse counts
        // as 0. Example: "$12.50" with symbol "$" becomes 12.5, but "1,200.00" becomes 0.
        val priceInfoPair = AppUtils.getProductPrices(item, fragment.defaultData)
        val oldPrice = AppUtils.getProductPrices(item, fragment.defaultData).first
        val oldPriceAsDouble = oldPrice.replace(CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol),"")
        val oldPriceDouble = oldPriceAsDouble.toFloatOrNull() ?: 0.0f

        val newPrice  = AppUtils.getProductPrices(item, fragment.defaultData).second
        val newPriceAsDouble = newPrice.replace(CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol),"")
        val newPriceDouble = newPriceAsDouble.toFloatOrNull() ?: 0.0f

        val shopList = fragment.settings?.filter { it.id == "woocommerce_price_num_decimals" }
        val priceSeparator: List<SettingsDataItem>? = fragment.settings?.filter { it.id == "woocommerce_price_decimal_sep" }
        val decimalValue = priceSeparator!![0].value.toString()
        val priceDecimalSep = Html.fromHtml(decimalValue, 63).toString()
        val decimalPoint: Int? = shopList?.get(0)?.value.toString().toIntOrNull()


        // The displayed strings come from formatPrice with the shop settings; the parsed floats
        // above only choose the branch below.
        val priceInfo = priceInfoPair.first
        val mOldPrice = AppUtils.formatPrice(priceInfo,fragment.settings!!,CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol))

        val newPriceInfo = priceInfoPair.second
        val mNewPrice = AppUtils.formatPrice(newPriceInfo,fragment.settings!!,CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol))

        // If there is no usable new price, only a nonzero old price is shown; otherwise tvPrice is
        // left unchanged. A nonzero old price on a sale item shows struck through in grey before
        // the new price. Example: old 20, new 15, on_sale true.
        if (mNewPrice.isNullOrEmpty() || newPriceDouble == 0.0f) {
            if (mOldPrice.isNotEmpty()) {
                if (oldPriceDouble != 0.0f)
                    tvPrice.text = Html.fromHtml("<font color='#000000'>$mOldPrice</font>", 63)
            }
        } else if (oldPriceDouble!= 0.0f && item.on_sale) {
            tvPrice.text =
                Html.fromHtml("<s><font color='#a1a1a1'>$mOldPrice</font></s><font color='#000000'> $mNewPrice</font>", 63)
        } else {
            tvPrice.text = Html.fromHtml("<font color='#000000'> $mNewPrice</font>", 63)
        }

        val ratingCountFirst = item.rating_count.toString()
        if (ratingCountFirst.isNotEmpty()) tvReviewCount.text = "(${item.rating_count})"
        if (!item.average_rating.isNullOrEmpty()) rbProduct.rating =
            item.average_rating.toFloat()

        // The badge needs both an on-sale item and enable_discount_badge equal to 1, and its
        // background is tinted with the theme colour.
        if (item.on_sale) {
            if (fragment.defaultData.theme?.app_settings?.product_settings?.enable_discount_badge!! == 1) {
                // The percentage is cut at the decimal point with no rounding, so 33.7 shows as
                // "33".
                val discount: String =
                    item.ams_product_discount_percentage.toString().split(".")[0]
                val textColor: String =
                    fragment.defaultData.theme?.app_settings?.product_settings?.discount_badge_text_colour!!
                cvProductPercentage.visibility = View.VISIBLE
                cvProductPercentage.background.setTint(Color.parseColor(fragment.defaultData.theme?.app_settings?.product_settings?.discount_badge_bg_colour!!))
                // A flag of 0, or a discount that is empty or 0, shows just "%". Otherwise the
                // badge shows the whole number followed by "%", as in "33%".
                if (fragment.defaultData.theme?.app_settings?.product_settings?.show_discount_percentage_bool!! == 0) {
                    tvDiscountPercent.text = "%"
                    tvDiscountPercent.setTextColor(Color.parseColor(textColor))
                } else {
                    if (discount.isNotEmpty() && discount.toInt() != 0) {
                        tvDiscountPercent.setTextColor(Color.parseColor(textColor))
                        tvDiscountPercent.text = "$discount%"
                    } else {
                        tvDiscountPercent.text = "%"
                        tvDiscountPercent.setTextColor(Color.parseColor(textColor))
                    }
                }
            } else cvProductPercentage.visibility = View.GONE
        } else cvProductPercentage.visibility = View.GONE
    }
}
