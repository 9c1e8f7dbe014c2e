/*
 * Fills one dashboard product tile from a Value, using the fragment's settings (showRating,
 * defaultData, currency) and the cart stored through the ApiData singleton. It looks up every
 * child view, then sets the discount badge, image, rating, title, prices and stock label. Next it
 * decides whether the cart area is shown at all. Last, it switches between the single add button
 * and the count with plus and minus buttons, based on the stored cart quantity. The cart views are
 * wrapped in shared Ref.ObjectRef holders that are handed to the click listeners.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value
import app.utils.hide
import app.utils.loadImage
import app.utils.parseRating
import app.utils.setStrikeThroughText
import app.utils.parseHtml
import app.utils.show
import app.utils.visibleIf
import app.adapters.DashboardClickListener
import app.listeners.MultiActionClickListener
import kotlin.jvm.internal.Ref
import app.utils.AppUtils
import app.utils.CurrencyUtils

/**
 * Binds one product tile: image, rating, prices, stock label and cart controls.
 */
class ProductItemBinder(
    private val fragment: DashboardFragment,
    private val recyclerView: RecyclerView
) : (Int, Value, List<Value>, View) -> Unit {

    override fun invoke(
        position: Int,
        product: Value,
        list: List<Value>,
        view: View
    ) {
        // --------------------
        // 1.  Binding refs
        // --------------------
        val ivProduct: ImageView = view.findViewById(R.id.iv_product)
        val rbProduct: RatingBar  = view.findViewById(R.id.rb_product)
        val tvTitle: TextView     = view.findViewById(R.id.tv_product_title)
        val tvRating: TextView    = view.findViewById(R.id.tv_review_count)
        val tvOldPrice: TextView  = view.findViewById(R.id.tv_old_price)
        val tvNewPrice: TextView  = view.findViewById(R.id.tv_new_price)
        val tvStock: TextView     = view.findViewById(R.id.tv_quantity)
        val cvPercent: CardView   = view.findViewById(R.id.cv_product_percentage)
        val tvPercent: TextView   = view.findViewById(R.id.tv_discount_percent)
        val rlProduct: RelativeLayout  = view.findViewById(R.id.rl_sale_product_parent)
        val ivHeart: ImageView = view.findViewById(R.id.iv_heart)
        val rlCart: RelativeLayout = view.findViewById(R.id.rl_cart)

        // Each cart control is wrapped in a Ref.ObjectRef so that one holder object can be passed
        // to several listeners below; element is assigned once here, from this tile's view.
        val addToCartBtnState = Ref.ObjectRef<View>().apply {
            this.element = view.findViewById(R.id.iv_add_to_cart)
        }
        val minusCartBtnState = Ref.ObjectRef<View>().apply {
            this.element = view.findViewById(R.id.iv_minus)
        }
        val plusCartBtnState = Ref.ObjectRef<View>().apply {
            this.element = view.findViewById(R.id.iv_plus)
        }
        val cartCountState = Ref.ObjectRef<View>().apply {
            this.element = view.findViewById(R.id.tv_cart)
        }

        // The heart icon is hidden on every tile this binder fills.
        ivHeart.hide()


        /* --------------------------------------------------
           2.  Discount badge
        -------------------------------------------------- */
        DashboardFragment.updateDiscountBadge(fragment, product, cvPercent, tvPercent)

        /* --------------------------------------------------
           3.  Product image
        -------------------------------------------------- */
        if (product.images.isNullOrEmpty()) ivProduct.load(R.drawable.img_placeholder)
        // A null or empty image list has already shown the placeholder above; otherwise only the
        // first image's src is loaded, e.g. three images load just images[0].
        product.images?.let {
            if (it.isNotEmpty()){
                ivProduct.loadImage(it[0].src)
            }
        }

        /* --------------------------------------------------
           4.  Rating
        -------------------------------------------------- */

        val rating = parseRating(product.average_rating)
        rbProduct.rating = rating

        /* --------------------------------------------------
           5.  Titles & price strings
        -------------------------------------------------- */
        tvTitle.text = parseHtml(product.name)
        // The review count is wrapped in parentheses, so a rating_count of 12 shows as "(12)".
        tvRating.text = "(${product.rating_count})"

        // The rating bar and the review count share the fragment's showRating flag, so they are
        // always shown or hidden together.
        rbProduct.visibleIf(fragment.showRating)
        tvRating.visibleIf(fragment.showRating)

        // getProductPrices returns a pair, used here as regular price first and sale price second.
        val priceDetail = AppUtils.getProductPrices(product, fragment.defaultData)
        val regularPrice = priceDetail.first
        val salePrice    = priceDetail.second
        AppUtils.getProductPrices(product, fragment.defaultData).first.replace(CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol), "")
        AppUtils.getProductPrices(product, fragment.defaultData).second.replace(CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol), "")
        // The ApiData singleton is created on demand, because instance can still be null when the
        // first tile is bound.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val settings = ApiData.instance!!.getSettingsData(fragment.requireContext())
        val currency = CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol)
        // Both prices are formatted with the same settings and currency symbol; settings!!
        // requires getSettingsData to return a non-null value.
        val priceInCurrency = AppUtils.formatPrice(regularPrice, settings!!, currency)
        val priceWithCartInfo = AppUtils.formatPrice(salePrice, settings, currency)

        // The struck-through old price appears only for an on-sale product with a non-empty
        // regular price other than the exact string "0.0": "25.0" with on_sale true is shown,
        // while "0.0" or on_sale false hides it.
        if (regularPrice.isNotEmpty() && product.on_sale && regularPrice != "0.0") {
            tvOldPrice.show()
            tvOldPrice.setStrikeThroughText(priceInCurrency)
        } else {
            tvOldPrice.hide()
        }
        // The new price is the formatted sale price in both branches above.
        tvNewPrice.text = priceWithCartInfo

        /* --------------------------------------------------
           6.  Stock label
        -------------------------------------------------- */
        val stockResult = AppUtils.getStockStatus(fragment.requireContext(), product, fragment.currency)
        val stockRes = stockResult.first
            // A null or empty stock text clears the label's text. second
            // chooses the in-stock or out-of-stock colour.
            if (stockRes != null && stockRes.isNotEmpty()) {
                tvStock.text = stockRes
                if (stockResult.second) {
                    tvStock.setTextColor(fragment.requireContext().getColor(R.color.in_stock));
                } else {
                    tvStock.setTextColor(fragment.requireContext().getColor(R.color.out_of_stock));
                }
            } else {
                tvStock.text = ""
            }

        /* --------------------------------------------------
           7.  Cart button visibility
        -------------------------------------------------- */
        val enableWebView = fragment.defaultData.theme?.app_settings?.product_settings
            ?.enable_web_view_interface_bool == 1
        // Both settings are on only when they equal 1; a null anywhere in the theme chain makes
        // them false.
        val showCartOnTile = fragment.defaultData.theme?.app_settings?.product_settings
            ?.show_add_to_cart_on_listing_page == 1
        // The cart area is hidden if stock_quantity is exactly 0, if the type is missing or not
        // "simple", if listing-page cart is off, or if the web view interface is on; a null
        // stock_quantity counts as available, so a "variable" product with stock 5 is still
        // hidden.
        if ((product.stock_quantity != null && product.stock_quantity == 0)
            ||
            (product.type.isNullOrEmpty() || product.type != "simple" || !showCartOnTile || enableWebView)
        ) {
            // INVISIBLE keeps the cart area's space, so tiles keep the same layout whether or not
            // the controls show.
            rlCart.visibility = View.INVISIBLE
        } else {
            rlCart.visibility = View.VISIBLE
        }

        // Clicks on the cart container go to MultiActionClickListener, together with the
        // add-to-cart holder and the container itself.
        rlCart.setOnClickListener(
            MultiActionClickListener(3, addToCartBtnState, rlCart)
        )


        /* --------------------------------------------------
           8.  Local cart state (+ / −)
        -------------------------------------------------- */
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // The stored cart is read again for each bind, so the controls reflect the latest saved
        // quantity.
        val cartList = ApiData.instance!!.getCartProducts(fragment.requireContext())
        // Only the first cart entry with this product id is used; with no match, index is -1 and
        // the quantity becomes 0.
        val index = cartList.indexOfFirst { it.id == product.id }
        val inCart = index >= 0
        val quantity = if (inCart) cartList[index].quantity.toInt() else 0

        // A positive quantity shows the count (e.g. 2 shows "2") with plus and minus and hides the
        // add button; a product missing from the cart, or with a quantity of 0 or below, gets the
        // reverse.
        if (inCart && quantity > 0) {
            (addToCartBtnState.element as ImageView).visibility = View.GONE
            (cartCountState.element as TextView).visibility = View.VISIBLE
            (cartCountState.element as TextView).text = quantity.toString()
            (plusCartBtnState.element as ImageView).visibility = View.VISIBLE
            (minusCartBtnState.element as ImageView).visibility = View.VISIBLE
        } else {
            (addToCartBtnState.element as ImageView).visibility = View.VISIBLE
            (cartCountState.element as TextView).visibility = View.GONE
            (plusCartBtnState.element as ImageView).visibility = View.GONE
            (minusCartBtnState.element as ImageView).visibility = View.GONE
        }

        (addToCartBtnState.element as ImageView).setOnClickListener(
            AddToCartListener(product, fragment, addToCartBtnState, cartCountState, plusCartBtnState, minusCartBtnState)
        )

        (plusCartBtnState.element as ImageView).setOnClickListener(
            IncrementListener(cartCountState, product, recyclerView, rlCart, fragment)
        )

        (minusCartBtnState.element as ImageView).setOnClickListener(
            DecrementListener(product, fragment, cartCountState, addToCartBtnState, plusCartBtnState, minusCartBtnState))
        // setOnClickListener replaces any earlier listener, so a reused tile view drops the
        // handlers bound for a previous product; a tap on the whole tile goes to
        // DashboardClickListener with this product.
        rlProduct.setOnClickListener(DashboardClickListener(2, fragment, product))
        return
    }
}
