package app.ui

import android.annotation.SuppressLint
import android.app.ActionBar
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DashboardClickListener
import app.base.BaseFragment
import app.base.SimpleListAdapter
import com.lantaren.app877.databinding.HomeBinding
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.AppUtils
import app.utils.ColorUtils
import app.utils.CurrencyUtils
import app.utils.loadImage
import app.utils.parseRating
import app.utils.parseHtml
import app.utils.setStrikeThroughText
import app.utils.show
import app.utils.hide
import app.utils.visibleIf
import app.viewmodel.HomeViewModel
import app.viewmodel.ProductDetailViewModel
import app.views.ViewPostRunnable
import com.obvomex.baselibrary.composeview.AmsComposeView
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem
import com.lantaren.app877.network.models.asyncDashboard.Image
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.defaultData.DefaultData

/**
 * Home dashboard screen; the binding is used as HomeBinding throughout.
 */
class ProductListFragment2 : BaseFragment<HomeViewModel, HomeBinding, BaseRepository>(), TitleBarListener, View.OnClickListener {

    val productDetailViewModel by activityViewModels<ProductDetailViewModel>()
    var mRecentlyAddedProductAdapter: SimpleListAdapter<Value>? = null

    var currency: String = ""

    lateinit var defaultData: DefaultData
    lateinit var mRecentlyAddedProductLayoutParent: RelativeLayout

    var showRating: Boolean = false
    var isLoaded = false

    @SuppressLint("SetTextI18n")
    fun addRecentProducts(dashBoardItem: DashboardDataItem) {
        val response: View = inflateSectionLayout(R.layout.layout_recent_products)
        mRecentlyAddedProductLayoutParent =
            response.findViewById<View>(R.id.rl_parent) as RelativeLayout
        val imbBackground = response
            .findViewById<AmsComposeView>(R.id.acv_recent_product_background)
        val tvHeading = response.findViewById<TextView>(R.id.tv_header_label)
        val rvRecentProducts =
            response.findViewById<RecyclerView>(R.id.rv_recent_products)
        val cvShowAll = response.findViewById<CardView>(R.id.cv_more_info)
        // The "show all" card is always hidden here, though its colour is still set below.
        cvShowAll.visibility = View.GONE

        // Without a colour object a flat colour is used, white if none is set; Color.parseColor
        // throws on a malformed string.
        if (dashBoardItem.style.section_bg_color_object == null) {
            mRecentlyAddedProductLayoutParent.setBackgroundColor(Color.parseColor(
                dashBoardItem.style.section_bg_color ?: "#FFFFFF"
            ))
        } else {
            if (dashBoardItem.style.section_bg_color_object?.app_data != null) {
                imbBackground.setBackgroundColors(
                    ColorUtils.toComposeBackground(
                        dashBoardItem.style.section_bg_color_object.app_data
                    )
                )
            }
        }

        // HTML in the label is reduced to plain text; a null label gives an empty heading.
        tvHeading.text = Html.fromHtml(dashBoardItem.label ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        if (dashBoardItem.style.section_heading_color_object?.app_data == null) {
            tvHeading.setTextColor(Color.parseColor(dashBoardItem.style.section_heading_color))
        } else {
            // With a colour object but an empty colour list, the heading keeps the colour from the
            // layout.
            if (dashBoardItem.style.section_heading_color_object.app_data.colors?.isNotEmpty() == true) {
                tvHeading.setTextColor(
                    Color.parseColor(
                        dashBoardItem.style.section_heading_color_object.app_data.colors[0].hex
                            ?: "#000000"
                    )
                )
            }
        }

        if (dashBoardItem.style.section_button_color_object?.app_data == null) {
            cvShowAll.setCardBackgroundColor(Color.parseColor(dashBoardItem.style.section_button_color?: "#FFFFFF"))
        } else {
            if (dashBoardItem.style.section_button_color_object.app_data.colors?.isNotEmpty() == true) {
                cvShowAll.setCardBackgroundColor(
                    Color.parseColor(
                        dashBoardItem.style.section_button_color_object.app_data.colors[0].hex
                            ?: "#FFFFFF"
                    )
                )
            }
        }

        // The shared ApiData instance is created on first use, which is what keeps the `!!` on the
        // next line from throwing.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val mRecentlyAddedProductList = ApiData.instance!!.getRecentlyViewedProducts(requireContext())
        rvRecentProducts.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Each row callback sets the discount badge, card colours, image, stock label, rating and
        // prices.
        mRecentlyAddedProductAdapter = SimpleListAdapter(
            R.layout.layout_item_recent_products,
            mRecentlyAddedProductList,
            { pos, value, data, itemView ->
                val cvUpDown = itemView.findViewById<AmsComposeView>(R.id.comp_view)
                val ivBackground =
                    itemView.findViewById<ImageView>(R.id.iv_recent_product)
                val cvParent = itemView.findViewById<CardView>(R.id.cv_parent)
                val tvProductName =
                    itemView.findViewById<TextView>(R.id.tv_product_title)
                val llRatingBar = itemView.findViewById<LinearLayout>(R.id.ll_rating)
                val ratingBar = itemView.findViewById<RatingBar>(R.id.rb_product)
                val tvReview =
                    itemView.findViewById<TextView>(R.id.tv_review_count)
                val tvOldProductPrice =
                    itemView.findViewById<TextView>(R.id.tv_old_price)
                val tvNewProductPrice =
                    itemView.findViewById<TextView>(R.id.tv_new_price)
                val tvProductQuantity =
                    itemView.findViewById<TextView>(R.id.tv_quantity)
                val cvProductPercentage =
                    itemView.findViewById<CardView>(R.id.cv_product_percentage)
                val tvDiscountPercent =
                    itemView.findViewById<TextView>(R.id.tv_discount_percent)
                updateDiscountBadge(value, cvProductPercentage, tvDiscountPercent)

                // A flat card colour is applied only when the string is non-empty; with a colour
                // object the colours go to the compose view instead.
                if (dashBoardItem.style.section_button_color_object == null) {
                    if (!dashBoardItem.style.section_button_color.isNullOrEmpty()) {
                        cvParent.setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(dashBoardItem.style.section_button_color)))
                    }
                } else {
                    cvUpDown.setBackgroundColors(
                        ColorUtils.toComposeBackground(
                            dashBoardItem.style.section_button_color_object.app_data
                        )
                    )
                }

                // Only the first image is shown; the cast throws if that element is not an Image.
                if (value.images?.isNotEmpty() == true) {
                    ivBackground.loadImage((value.images[0] as Image).src)
                }
                val (qtyText, isStock) = AppUtils.getStockStatus(requireContext(), value, currency)
                // Text and stock colour are set only for a non-empty label, and the visibility
                // below follows the same test.
                if (!qtyText.isNullOrEmpty()) {
                    tvProductQuantity.text = qtyText
                    if (isStock) {
                        tvProductQuantity.setTextColor(requireContext().getColor(R.color.in_stock))
                    } else {
                        tvProductQuantity.setTextColor(requireContext().getColor(R.color.out_of_stock))
                    }
                }
                tvProductQuantity.visibleIf(!(qtyText.isNullOrEmpty()))
                tvProductName.text = parseHtml(value.name)

                // The rating row follows `showRating` as it stands when each row is bound.
                llRatingBar.visibleIf(showRating)
                ratingBar.rating = parseRating(value.average_rating)
                // Review count in parentheses, e.g. 12 gives "(12)".
                tvReview.text = "(${value.rating_count})"

                val priceInfo = AppUtils.getProductPrices(value, defaultData)
                val regularPrice = AppUtils.getProductPrices(value, defaultData).first
                    .replace(CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol), "")
                val salePrice = AppUtils.getProductPrices(value, defaultData).second
                    .replace(CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol), "")

                val regularPriceFloat = regularPrice.toFloatOrNull()
                val salePriceFloat = salePrice.toFloatOrNull()

                // Checked again because the bind callback can run later than the section build.
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val settingsData = ApiData.instance!!.getSettingsData(requireContext())
                val currencySymbol = CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)

                // This throws if no settings data is available, so every row's price formatting
                // depends on it.
                val regularPriceText = AppUtils.formatPrice(priceInfo.first, settingsData!!, currencySymbol)
                var salePriceText = AppUtils.formatPrice(priceInfo.second, settingsData, currencySymbol)

                val percentage = AppUtils.parsePriceValue(priceInfo.first, settingsData,
                        CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
                // The struck-through regular price appears only when there is a regular price
                // string, the item is on sale, and that price parses to a non-zero value, so a
                // zero regular price never shows a strike-through.
                if (priceInfo.first.isNotEmpty() && value.on_sale && percentage != 0.0) {
                    tvOldProductPrice.show()
                    tvOldProductPrice.setStrikeThroughText(regularPriceText)
                } else {
                    tvOldProductPrice.hide()
                }

                // The sale price text is shown on every item, including items with no sale.
                tvNewProductPrice.text = salePriceText

                cvParent.setOnClickListener(
                    DashboardClickListener(
                        2,
                        this,
                        value
                    )
                )
            }
        )
        rvRecentProducts.adapter = mRecentlyAddedProductAdapter
        // Posted so the runnable runs after this call returns, once the adapter has been attached.
        rvRecentProducts.post(
            ViewPostRunnable(
                2,
                imbBackground,
                this
            )
        )
        // Emptiness is checked once here: an empty list hides the section, but it stays in the
        // container and the separator is still added.
        if (mRecentlyAddedProductList.isEmpty()) mRecentlyAddedProductLayoutParent.visibility = View.GONE
        addSeparator()
    }

    fun addSeparator() {
        val line = View(requireContext())
        line.layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.MATCH_PARENT, 1
        )
        line.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.home_views_separator))
        (binding as HomeBinding).llContainer.addView(line)
    }

    fun loadDashboard() {
        (binding as HomeBinding).llSocialIcons.hide()

        // Offline, the no-internet image replaces the content and any refresh spinner is stopped.
        if (AppUtils.isNetworkAvailable(
                requireContext()
            )
        ) {
            (binding as HomeBinding).shimmerViewContainer.a()
            (binding as HomeBinding).shimmerViewContainer.show()
            (binding as HomeBinding).ivTimeout.hide()
            (binding as HomeBinding).llContainer.show()
            (binding as HomeBinding).shimmerViewContainer.a()
            val homeViewModel = viewModel as HomeViewModel
            // This throws if any part of the async-dashboard API URL chain is missing from the
            // default data.
            homeViewModel.loadDashboard(defaultData.api_version_info?.api_ams_wc_get_async_dashboard?.apiUrl!!)
        } else {
            (binding as HomeBinding).ivTimeout.show()
            (binding as HomeBinding).ivTimeout.setImageResource(R.drawable.img_no_internet)
            (binding as HomeBinding).llContainer.hide()
            (binding as HomeBinding).shimmerViewContainer.hide()
            (binding as HomeBinding).swipeToRefreshLayout.isRefreshing = false
        }
    }
}
