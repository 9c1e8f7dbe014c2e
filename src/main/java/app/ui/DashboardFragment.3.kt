package app.ui

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.settings.SettingsDataItem
import app.base.BaseFragment
import app.listeners.MultiActionClickListener
import app.adapters.DashboardClickListener
import app.handlers.SectionClickListener
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.AppUtils
import app.utils.CurrencyUtils
import app.utils.Logger

class DashboardFragment : BaseFragment(), TitleBarListener, View.OnClickListener {

    var currency = ""
    var showRating = false

    lateinit var defaultData: DefaultData

    fun bindNewProducts(dashboardData: DashboardDataItem) {
        val view1 = inflateSectionLayout(R.layout.layout_home_new_products)
        val rlParent = view1.findViewById<RelativeLayout>(R.id.rl_parent)
        val cvMore = view1.findViewById<CardView>(R.id.cv_more_info)
        val tvLabel = view1.findViewById<TextView>(R.id.tv_header_label)
        val imgNewMain = view1.findViewById<ImageView>(R.id.img_new_product_main)
        val tvNewMainQty = view1.findViewById<TextView>(R.id.tv_quantity)
        val tvNewMainTitle = view1.findViewById<TextView>(R.id.tv_product_title)
        val rbMain = view1.findViewById<RatingBar>(R.id.rb_first_product)
        val tvReviewMain = view1.findViewById<TextView>(R.id.tv_review_count_first)
        val tvNewMainPrice = view1.findViewById<TextView>(R.id.tv_first_product_price)
        val rlMain = view1.findViewById<RelativeLayout>(R.id.rl_first_product)
        val imgSecond = view1.findViewById<ImageView>(R.id.img_second_product)
        val tvSecondQty = view1.findViewById<TextView>(R.id.tv_quantity_second)
        val tvSecondTitle = view1.findViewById<TextView>(R.id.tv_second_product_title)
        val rbSecond = view1.findViewById<RatingBar>(R.id.rb_second_product)
        val tvReviewSecond = view1.findViewById<TextView>(R.id.tv_review_count)
        val tvSecondPrice = view1.findViewById<TextView>(R.id.tv_second_price)
        val rlSecond = view1.findViewById<RelativeLayout>(R.id.rl_second_product)
        val imgThird = view1.findViewById<ImageView>(R.id.img_third_product)
        val tvThirdQty = view1.findViewById<TextView>(R.id.tv_quantity_third)
        val tvThirdTitle = view1.findViewById<TextView>(R.id.tv_third_product_title)
        val rbThird = view1.findViewById<RatingBar>(R.id.rb_third_product)
        val tvReviewThird = view1.findViewById<TextView>(R.id.tv_review_count_third)
        val tvThirdPrice = view1.findViewById<TextView>(R.id.tv_third_price)
        val rlThird = view1.findViewById<RelativeLayout>(R.id.rl_third_product)
        tvLabel.text = Logger.formatLabel(dashboardData.label)
        // The whole section is hidden when the product list is null or empty, but the views are
        // still inflated and the button colour and listener below are still applied.
        Logger.setVisible(rlParent, !dashboardData.value.isNullOrEmpty())
        if (Logger.hasItems(dashboardData.value)) {
            // Rating values are only filled in here; whether the bars are visible is decided later
            // from the store settings.
            if (showRating) {
                tvReviewMain.text = "(${dashboardData.value!![0].rating_count})"
                rbMain.rating = Logger.parseRating(dashboardData.value!![0].average_rating)
            }
            val stockInfo =
                AppUtils.getStockStatus(requireContext(), dashboardData.value!![0], currency)
            // The quantity line is left untouched when no stock text comes back; the boolean picks
            // the in-stock or out-of-stock colour.
            if (!stockInfo.first.isNullOrEmpty()) {
                tvNewMainQty.text = stockInfo.first
                if (stockInfo.second) {
                    tvNewMainQty.setTextColor(requireContext().getColor(R.color.in_stock))
                } else {
                    tvNewMainQty.setTextColor(requireContext().getColor(R.color.out_of_stock))
                }
            }
            if (!dashboardData.value[0].images.isNullOrEmpty()) {
                // A missing theme or product settings makes this comparison false, so the medium
                // image is used by default.
                if (defaultData.theme?.app_settings?.product_settings?.fit_image_horizontally == 1) {
                    Logger.loadImage(
                        imgNewMain,
                        dashboardData.value[0].images?.get(0)?.src ?: ""
                    )
                } else {
                    Logger.loadImage(
                        imgNewMain,
                        dashboardData.value[0].images?.get(0)?.medium
                            ?: dashboardData.value[0].images!![0].src
                    )
                }
            }
            tvNewMainTitle.text = dashboardData.value[0].name
            // Create the shared ApiData instance on first use
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Settings and the currency symbol are read once and reused for all three slots.
            val mainSettings = ApiData.getSettingsData(requireContext())
            val symbol = CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
            val price = AppUtils.getProductPrices(dashboardData.value[0], defaultData)
            // This throws if no settings data is available, which stops the rest of the section
            // from binding.
            val r = AppUtils.formatPrice(price.first, mainSettings!!, symbol)
            val r2 =
                AppUtils.formatPrice(price.second, mainSettings, symbol)
            // The comparison is against the exact string "0.0", so a zero written any other way
            // still counts as a real original price. With a non-empty original price and on_sale
            // set, r is shown struck through in grey, followed by r2 in dark grey.
            if (price.first.isNotEmpty() && dashboardData.value[0].on_sale && price.first != "0.0") {
                tvNewMainPrice.text =
                    Html.fromHtml(
                        "<s><font color=#a1a1a1>$r</font></s> <font color=#333333>$r2</font>",
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                tvNewMainPrice.text = r2
            }
            // The second slot is filled only when the list has more than two items, so with
            // exactly two items it keeps its layout defaults.
            if (dashboardData.value.size > 2) {
                if (showRating) {
                    rbSecond.rating = Logger.parseRating(dashboardData.value[1].average_rating)
                    tvReviewSecond.text = "(${dashboardData.value[1].rating_count})"
                }
                val stockInfo2 =
                    AppUtils.getStockStatus(
                        requireContext(),
                        dashboardData.value[1],
                        currency
                    )
                if (!stockInfo2.first.isNullOrEmpty()) {
                    tvSecondQty.text = stockInfo2.first
                    if (stockInfo2.second) {
                        tvSecondQty.setTextColor(requireContext().getColor(R.color.in_stock))
                    } else {
                        tvSecondQty.setTextColor(requireContext().getColor(R.color.out_of_stock))
                    }
                }
                if (!dashboardData.value[1].images.isNullOrEmpty()) {
                    if (defaultData.theme?.app_settings?.product_settings?.fit_image_horizontally == 1) {
                        Logger.loadImage(imgSecond, dashboardData.value[1].images?.get(0)?.src ?: "")
                    } else {
                        Logger.loadImage(
                            imgSecond,
                            dashboardData.value[1].images?.get(0)?.medium
                                ?: (dashboardData.value[1].images?.get(0)?.src)!!
                        )
                    }
                }
                tvSecondTitle.text = dashboardData.value[1].name
                val prices = AppUtils.getProductPrices(dashboardData.value[1], defaultData)
                val r11 = AppUtils.formatPrice(prices.first, mainSettings, symbol)
                val r21 =
                    AppUtils.formatPrice(prices.second, mainSettings, symbol)
                if (prices.first.isNotEmpty() && dashboardData.value[1].on_sale && prices.first != "0.0") {
                    tvSecondPrice.text =
                        Html.fromHtml(
                            "<s><font color=#a1a1a1>$r11</font></s> <font color=#333333>$r21</font>",
                            Html.FROM_HTML_MODE_COMPACT
                        )
                } else {
                    tvSecondPrice.text = Html.fromHtml(
                        "$r21</font>",
                        Html.FROM_HTML_MODE_COMPACT
                    )
                }
            }
            // The third slot is filled only when the list has more than three items.
            if (dashboardData.value.size > 3) {
                if (showRating) {
                    rbThird.rating = Logger.parseRating(dashboardData.value[2].average_rating)
                    tvReviewThird.text = "(${dashboardData.value[2].rating_count})"
                }
                val stockInfo3 = AppUtils.getStockStatus(
                    requireContext(),
                    dashboardData.value[2],
                    currency
                )
                if (!stockInfo3.first.isNullOrEmpty()) {
                    tvThirdQty.text = stockInfo3.first
                    if (stockInfo3.second) {
                        tvThirdQty.setTextColor(requireContext().getColor(R.color.in_stock))
                    } else {
                        tvThirdQty.setTextColor(requireContext().getColor(R.color.out_of_stock))
                    }
                }
                if (dashboardData.value[2].images?.isNotEmpty() == true) {
                    if (defaultData.theme?.app_settings?.product_settings?.fit_image_horizontally == 1) {
                        Logger.loadImage(imgThird, dashboardData.value[2].images?.get(0)?.src ?: "")
                    } else {
                        Logger.loadImage(
                            imgThird,
                            dashboardData.value[2].images?.get(0)?.medium
                                ?: (dashboardData.value[2].images?.get(0)?.src)!!
                        )
                    }
                }
                tvThirdTitle.text = dashboardData.value[2].name
                val prices1 = AppUtils.getProductPrices(dashboardData.value[2], defaultData)
                val r12 = AppUtils.formatPrice(prices1.first, mainSettings, symbol)
                val r22 =
                    AppUtils.formatPrice(prices1.second, mainSettings, symbol)
                if (prices1.first.isNotEmpty() && dashboardData.value[2].on_sale && prices1.first != "0.0") {
                    tvThirdPrice.text =
                        Html.fromHtml(
                            "<s><font color=#a1a1a1>$r12</font></s> <font color=#333333>$r22</font>",
                            Html.FROM_HTML_MODE_COMPACT
                        )
                } else {
                    tvThirdPrice.text = Html.fromHtml(
                        "$r22</font>",
                        Html.FROM_HTML_MODE_COMPACT
                    )
                }
            }
        }
        // The settings lookup below needs the shared instance even when the product list was empty
        // and the block above was skipped.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val setting = ApiData.getSettingsData(requireContext())
        if (setting != null) {
            // Every settings entry is cast to SettingsDataItem, and a cast failure throws. Only
            // the first entry with each id is checked.
            val listRatings =
                setting.map { it as SettingsDataItem }
                    .filter { it.id == "woocommerce_enable_review_rating" }
            val listReviews =
                setting.map { it as SettingsDataItem }
                    .filter { it.id == "woocommerce_enable_reviews" }
            // Ratings are shown only when both reviews and review ratings are enabled
            if (listReviews.isNotEmpty() && listReviews[0].value == "yes" && listRatings.isNotEmpty() && listRatings[0].value == "yes") {
                rbMain.visibility = View.VISIBLE
                rbSecond.visibility = View.VISIBLE
                rbThird.visibility = View.VISIBLE
            } else {
                // The first bar stays INVISIBLE so it keeps its space in the layout, while the
                // other two are GONE and take up no space. When no settings data exists, all three
                // keep their current visibility.
                rbMain.visibility = View.INVISIBLE
                rbSecond.visibility = View.GONE
                rbThird.visibility = View.GONE
            }
        }
        // With no colour object, the plain colour string is used, or white if it is missing. If
        // the object exists but its colour list is empty, the card keeps its current background.
        // Color.parseColor throws on a malformed string.
        if (dashboardData.style.section_button_color_object?.app_data == null) {
            cvMore.setCardBackgroundColor(
                Color.parseColor(
                    dashboardData.style.section_button_color ?: "#FFFFFF"
                )
            )
        } else if (dashboardData.style.section_button_color_object!!.app_data!!.colors?.isNotEmpty() == true) {
            cvMore.setCardBackgroundColor(
                Color.parseColor(
                    dashboardData.style.section_button_color_object!!.app_data!!.colors!![0].hex
                        ?: "#FFFFFF"
                )
            )
        }
        // Product taps are wired only when there are products. All three listeners are attached
        // even if the second or third slot was not filled.
        if (!dashboardData.value.isNullOrEmpty()) {
            rlMain.setOnClickListener(RecentProductClickListener(this, dashboardData))
            rlSecond.setOnClickListener(MultiActionClickListener(2, this, dashboardData))
            rlThird.setOnClickListener(DashboardClickListener(1, this, dashboardData))
        }
        // The more-info button always gets a listener, including when the section is hidden.
        cvMore.setOnClickListener(SectionClickListener(2, this, dashboardData))
    }
}
