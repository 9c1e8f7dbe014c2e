/*
 * Fills one dashboard product card view from a product Value: discount badge, first image, title,
 * rating, old and new price, stock label and the click handler. Display settings are read from the
 * owning DashboardFragment (showRating, defaultData, currency), prices come as a pair from
 * AppUtils.getProductPrices, and price formatting needs the settings held by the ApiData
 * singleton, which is created first if absent.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.utils.CurrencyUtils
import app.utils.AppUtils
import app.adapters.DashboardClickListener
import app.utils.Logger
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value

class ProductCardBinder(private val fragment: DashboardFragment) : (Int, Value, List<*>, View) -> Unit {
    override fun invoke(position: Int, item: Value, list: List<*>, view: View) {
        // Views are looked up by id on every bind; a layout lacking one of these ids makes the
        // later use of that view throw.
        val iv = view.findViewById<ImageView>(R.id.iv_product)
        val tvProductTitle = view.findViewById<TextView>(R.id.tv_product_title)
        val rbProduct = view.findViewById<RatingBar>(R.id.rb_product)
        val tvReviewCount = view.findViewById<TextView>(R.id.tv_review_count)
        val tvOldPrice = view.findViewById<TextView>(R.id.tv_old_price)
        val tvNewPrice = view.findViewById<TextView>(R.id.tv_new_price)
        val tvQuantity = view.findViewById<TextView>(R.id.tv_quantity)
        val llProduct = view.findViewById<RelativeLayout>(R.id.rl_product)
        val ivHeart = view.findViewById<ImageView>(R.id.iv_heart)
        val cardPercentage = view.findViewById<CardView>(R.id.cv_product_percentage)
        val tvPercentOff = view.findViewById<TextView>(R.id.tv_discount_percent)

        DashboardFragment.updateDiscountBadge(fragment, item, cardPercentage, tvPercentOff)
        // The heart icon is always hidden on this card.
        Logger.hide(ivHeart)

        // Only the first image is loaded; a null or empty image list leaves the ImageView
        // untouched.
        item.images?.let {
            if (it.isNotEmpty()) {
                Logger.loadImage(iv, it[0].src)
            }
        }

        tvProductTitle.text = Logger.parseHtml(item.name)
        rbProduct.rating = Logger.parseRating(item.average_rating)
        // Review count is wrapped in parentheses, so a rating_count of 12 shows as "(12)".
        tvReviewCount.text = "(${item.rating_count})"
        // Stars and review count are shown or hidden together, following the fragment's showRating
        // flag.
        Logger.setVisible(rbProduct, fragment.showRating)
        Logger.setVisible(tvReviewCount, fragment.showRating)

        // The first element of the pair feeds the struck-out old price label, and the second feeds
        // the main price label.
        val priceData = AppUtils.getProductPrices(item, fragment.defaultData)
        val salePrice = (AppUtils.getProductPrices(item, fragment.defaultData).first as String)
            .replace(CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol), "")
        val regularPrice = (AppUtils.getProductPrices(item, fragment.defaultData).second as String)
            .replace(CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol), "")
        val offer = salePrice.toFloatOrNull()?.toFloat()
        val finalPrice = regularPrice.toFloatOrNull()?.toFloat()

        // The settings lookup below goes through ApiData, so the singleton is created here if it
        // has not been created yet.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val settingsAll = ApiData.getSettingsData(fragment.requireContext())

        val symbol = CurrencyUtils.getCurrencySymbol(fragment.defaultData.currency_symbol)
        // settingsAll!! throws if no settings data is stored; both prices are formatted with these
        // settings and the currency symbol.
        val settingsDataSalePrice = AppUtils.formatPrice(
            priceData.first as String,
            settingsAll!!,
            symbol
        )
        val settingsDataFinalPrice = AppUtils.formatPrice(
            priceData.second as String, settingsAll, symbol
        )

        // The old price appears only when the first price is non-empty, the item is on sale and
        // that price is not the literal "0.0"; for example "" or "0.0" hides the label.
        if (priceData.first.isNotEmpty() && item.on_sale && priceData.first != "0.0") {
            Logger.show(tvOldPrice)
            Logger.setText(tvOldPrice, settingsDataSalePrice)
        } else {
            Logger.hide(tvOldPrice)
        }

        tvNewPrice.text = settingsDataFinalPrice

        val currencySymbol = fragment.currency
        // getStockStatus returns the label text paired with a flag that is used for the in-stock
        // or out-of-stock colour.
        val quantityData = AppUtils.getStockStatus(fragment.requireContext(), item, currencySymbol)
        val qty = quantityData.first

        // Stock text and colour change for non-empty text; empty text clears the label. The second
        // value picks in-stock or out-of-stock colour.
        if (qty != null && qty.isNotEmpty()) {
            tvQuantity.text = qty
            if (quantityData.second) {
                tvQuantity.setTextColor(fragment.requireContext().getColor(R.color.in_stock))
            } else {
                tvQuantity.setTextColor(fragment.requireContext().getColor(R.color.out_of_stock))
            }
        } else {
            tvQuantity.text = ""
        }

        // Tapping the card opens this item's product detail.
        llProduct.setOnClickListener(
            DashboardClickListener(
                2,
                fragment,
                item
            )
        )
    }
}
