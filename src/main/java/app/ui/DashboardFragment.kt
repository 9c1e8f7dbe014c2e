package app.ui

import app.utils.KoinHelper
import app.adapters.BlogAdapter
import android.app.Application
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.network.api.ApiService
import app.base.BaseFragment
import app.base.BaseRepository
import app.base.SimpleListAdapter
import app.utils.ColorUtils
import com.obvomex.baselibrary.composeview.AmsComposeView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.facebook.shimmer.ShimmerFrameLayout
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.utils.CurrencyUtils
import com.lantaren.app877.databinding.HomeBinding
import app.repository.ApiBackedRepositoryAlt
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.AppUtils
import app.viewmodel.HomeViewModel
import app.viewmodel.ProductDetailViewModel

class DashboardFragment : BaseFragment<HomeViewModel>(), TitleBarListener, View.OnClickListener {

    companion object {
        const val BLOG_LIST_VIEW_TYPE = 0

        // A quantity of 0 removes the product from the cart; otherwise it is updated or added.
        @JvmStatic
        fun updateCartQuantity(fragment: DashboardFragment, value: Value, quantity: Int) {
            // Every ApiData call in this method is preceded by this same null check, so each call
            // sees a created instance even if the singleton was cleared in between.
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // The position is looked up by product id before any branch runs. The add and update
            // paths ignore it except as a found/not-found test, and the removal path uses it
            // directly as a list position.
            val index = ApiData.getCartProducts(fragment.requireContext())
                .indexOfFirst { it.value?.id == value.id }
            if (quantity != 0) {
                if (index >= 0) {
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    // An existing line is changed by id, and the quantity is stored as text, for
                    // example 3 becomes "3"; price and image are not refreshed.
                    ApiData.updateCartQuantity(fragment.requireContext(), value.id, quantity.toString())
                } else {
                    val item = CartProductItem()
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val settingsData = ApiData.getSettingsData(fragment.requireContext())
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val defaultData = ApiData.getDefaultData(fragment.requireContext())
                    // prices.first becomes the struck-through oldPrice and prices.second the
                    // selling price, both formatted with the same currency symbol.
                    val prices = AppUtils.getProductPrices(value, defaultData)
                    item.name = value.name.toString()
                    val fir = AppUtils.formatPrice(
                        prices.first,
                        settingsData!!,
                        CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
                    )
                    item.oldPrice = fir
                    item.price = AppUtils.formatPrice(prices.second, settingsData, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
                    item.quantity = "$quantity"
                    if (!value.images.isNullOrEmpty()) {
                        // Uses the medium size of the first image; products without images get an
                        // empty URL.
                        item.imageUrl = value.images?.get(0)?.medium ?: ""
                    } else {
                        item.imageUrl = ""
                    }
                    item.id = value.id
                    // Products added from the dashboard are stored with no variation and zero
                    // points.
                    item.variationId = ""
                    item.points = 0
                    item.stockStatus = value.stock_status
                    item.value = value
                    item.onSale = value.on_sale
                    item.originalProduct = value
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.addToCart(fragment.requireContext(), item)
                }
            } else {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                // A quantity of exactly 0 removes by the position found above rather than by id.
                ApiData.removeCartProduct(index, fragment.requireContext())
            }
            // Runs after add, update and removal alike, so the fragment always refreshes after a
            // cart change.
            fragment.onCartUpdated()
        }

        /**
         * Exposed as a static method for Java callers, like updateCartQuantity.
         */
        @JvmStatic
        fun updateDiscountBadge(
            fragment: DashboardFragment,
            value: Value,
            badgeView: CardView,
            badgeText: TextView
        ) {
            // The badge is shown only for products on sale whose theme enables it. Every visible
            // path returns early, so falling through to GONE means hidden.
            if (value.on_sale) {
                val enableDiscountBadge =
                    fragment.defaultData.theme?.app_settings?.product_settings?.enable_discount_badge
                // Throws if the theme carries no product settings, not just when the badge flag is
                // 0.
                if (enableDiscountBadge!! == 1) {
                    badgeView.visibility = View.VISIBLE
                    // getDiscountDetails yields (discount, badge color, text color). It is called
                    // once per component, so the same inputs are evaluated three times.
                    val textColor = (AppUtils.getDiscountDetails(value, fragment.defaultData)).third
                    val discount = (AppUtils.getDiscountDetails(value, fragment.defaultData)).first
                    val badgeColor = (AppUtils.getDiscountDetails(value, fragment.defaultData)).second
                    badgeView.background
                        .setTint(Color.parseColor(badgeColor))
                    val showDiscountPercentage =
                        fragment.defaultData.theme?.app_settings?.product_settings?.show_discount_percentage_bool
                    // With the percentage setting on, the badge shows only "%" and never the
                    // number.
                    if (showDiscountPercentage!! == 1) {
                        badgeText.text = "%"
                        // An empty text color keeps the view's current color instead of parsing an
                        // empty string.
                        if (textColor.isEmpty()) {
                            return
                        }
                        badgeText.setTextColor(Color.parseColor(textColor))
                        return
                    } else {
                        // A numeric, non-zero discount is shown with a percent sign, for example
                        // "15" becomes "15%". A non-numeric discount makes parseInt throw
                        // NumberFormatException, and "0" falls back to the bare "%".
                        if (discount.isNotEmpty() && Integer.parseInt(discount) != 0) {
                            badgeText.setTextColor(Color.parseColor(textColor))
                            badgeText.setText(discount.plus("%"))
                            return
                        }
                        badgeText.text = "%"
                        if (textColor.isEmpty()) {
                            return
                        }
                        badgeText.setTextColor(Color.parseColor(textColor))
                        return
                    }
                }
            }
            badgeView.visibility = View.GONE
        }
    }

    var rootLayout: RelativeLayout? = null
    var contentLayout: RelativeLayout? = null
    var isLoaded = false
    /**
     * Must be assigned before updateDiscountBadge or a blog tap runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    var blogs: SimpleListAdapter<Value>? = null
    var cartItems: SimpleListAdapter<CartProductItem>? = null
    val productViewModel: ProductDetailViewModel by activityViewModels()
    var showRating = false
    var currency = ""

    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * Views are checked in a fixed order. The first missing one throws NullPointerException with
     * its resource name, so a layout change surfaces as a crash naming that id.
     */
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): g5.a_2 {
        val root = inflater.inflate(R.layout.fragment_home, parent, false)
        val ams_title_bar = bg.d0_2.h(root, R.id.ams_title_bar) as AMSTitleBar?
        if (ams_title_bar != null) {
            val iv_facebook = bg.d0_2.h(root, R.id.iv_facebook) as ImageView?
            if (iv_facebook != null) {
                val iv_google = bg.d0_2.h(root, R.id.iv_google) as ImageView?
                if (iv_google != null) {
                    val iv_instagram = bg.d0_2.h(root, R.id.iv_instagram) as ImageView?
                    if (iv_instagram != null) {
                        val iv_linkedin = bg.d0_2.h(root, R.id.iv_linkedin) as ImageView?
                        if (iv_linkedin != null) {
                            val iv_pinterest = bg.d0_2.h(root, R.id.iv_pinterest) as ImageView?
                            if (iv_pinterest != null) {
                                val iv_timeout = bg.d0_2.h(root, R.id.iv_timeout) as ImageView?
                                if (iv_timeout != null) {
                                    val iv_tumblr = bg.d0_2.h(root, R.id.iv_tumblr) as ImageView?
                                    if (iv_tumblr != null) {
                                        val iv_twitter = bg.d0_2.h(root, R.id.iv_twitter) as ImageView?
                                        if (iv_twitter != null) {
                                            val iv_youtube = bg.d0_2.h(root, R.id.iv_youtube) as ImageView?
                                            if (iv_youtube != null) {
                                                val ll_ad_bottom = bg.d0_2.h(root, R.id.ll_ad_bottom) as LinearLayout?
                                                if (ll_ad_bottom != null) {
                                                    val ll_ad_top = bg.d0_2.h(root, R.id.ll_ad_top) as LinearLayout?
                                                    if (ll_ad_top != null) {
                                                        val ll_container = bg.d0_2.h(root, R.id.ll_container) as LinearLayout?
                                                        if (ll_container != null) {
                                                            val ll_social_icons = bg.d0_2.h(
                                                                root,
                                                                R.id.ll_social_icons
                                                            ) as LinearLayout?
                                                            if (ll_social_icons != null) {
                                                                val progress_bar = bg.d0_2.h(
                                                                    root,
                                                                    R.id.progress_bar
                                                                ) as ProgressBar?
                                                                if (progress_bar != null) {
                                                                    val shimmer_view_container =
                                                                        bg.d0_2.h(
                                                                            root,
                                                                            R.id.shimmer_view_container
                                                                        ) as ShimmerFrameLayout?
                                                                    if (shimmer_view_container != null) {
                                                                        val swipe_refresh =
                                                                            bg.d0_2.h(
                                                                                root,
                                                                                R.id.swipe_refresh
                                                                            ) as SwipeRefreshLayout?
                                                                        if (swipe_refresh != null) {
                                                                            return HomeBinding(
                                                                                root as RelativeLayout,
                                                                                ams_title_bar,
                                                                                iv_facebook,
                                                                                iv_google,
                                                                                iv_instagram,
                                                                                iv_linkedin,
                                                                                iv_pinterest,
                                                                                iv_timeout,
                                                                                iv_tumblr,
                                                                                iv_twitter,
                                                                                iv_youtube,
                                                                                ll_ad_bottom,
                                                                                ll_ad_top,
                                                                                ll_container,
                                                                                ll_social_icons,
                                                                                progress_bar,
                                                                                shimmer_view_container,
                                                                                swipe_refresh
                                                                            )
                                                                        }
                                                                        throw java.lang.NullPointerException(
                                                                            "Missing required view with ID: ".plus(
                                                                                root.resources.getResourceName(
                                                                                    R.id.swipe_refresh
                                                                                )
                                                                            )
                                                                        )
                                                                    } else {
                                                                        throw java.lang.NullPointerException(
                                                                            "Missing required view with ID: ".plus(
                                                                                root.resources.getResourceName(
                                                                                    R.id.shimmer_view_container
                                                                                )
                                                                            )
                                                                        )
                                                                    }
                                                                }
                                                                throw java.lang.NullPointerException(
                                                                    "Missing required view with ID: ".plus(
                                                                        root.resources.getResourceName(
                                                                            R.id.progress_bar
                                                                        )
                                                                    )
                                                                )
                                                            }
                                                            throw java.lang.NullPointerException(
                                                                "Missing required view with ID: ".plus(
                                                                    root.resources.getResourceName(
                                                                        R.id.ll_social_icons
                                                                    )
                                                                )
                                                            )
                                                        }
                                                        throw java.lang.NullPointerException(
                                                            "Missing required view with ID: ".plus(
                                                                root.resources.getResourceName(
                                                                    R.id.ll_container
                                                                )
                                                            )
                                                        )
                                                    }
                                                    throw java.lang.NullPointerException(
                                                        "Missing required view with ID: ".plus(
                                                            root.resources.getResourceName(
                                                                R.id.ll_ad_top
                                                            )
                                                        )
                                                    )
                                                }
                                                throw java.lang.NullPointerException(
                                                    "Missing required view with ID: ".plus(
                                                        root.resources.getResourceName(R.id.ll_ad_bottom)
                                                    )
                                                )
                                            }
                                            throw java.lang.NullPointerException(
                                                "Missing required view with ID: ".plus(
                                                    root.resources.getResourceName(
                                                        R.id.iv_youtube
                                                    )
                                                )
                                            )
                                        }
                                        throw java.lang.NullPointerException(
                                            "Missing required view with ID: ".plus(
                                                root.resources.getResourceName(
                                                    R.id.iv_twitter
                                                )
                                            )
                                        )
                                    }
                                    throw java.lang.NullPointerException(
                                        "Missing required view with ID: ".plus(
                                            root.resources.getResourceName(R.id.iv_tumblr)
                                        )
                                    )
                                }
                                throw java.lang.NullPointerException(
                                    "Missing required view with ID: ".plus(
                                        root.resources.getResourceName(R.id.iv_timeout)
                                    )
                                )
                            }
                            throw java.lang.NullPointerException(
                                "Missing required view with ID: ".plus(
                                    root.resources.getResourceName(R.id.iv_pinterest)
                                )
                            )
                        }
                        throw java.lang.NullPointerException(
                            "Missing required view with ID: ".plus(
                                root.resources.getResourceName(R.id.iv_linkedin)
                            )
                        )
                    }
                    throw java.lang.NullPointerException(
                        "Missing required view with ID: ".plus(
                            root.resources.getResourceName(
                                R.id.iv_instagram
                            )
                        )
                    )
                }
                throw java.lang.NullPointerException(
                    "Missing required view with ID: ".plus(
                        root.resources.getResourceName(
                            R.id.iv_google
                        )
                    )
                )
            }
            throw java.lang.NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(R.id.iv_facebook)
                )
            )
        }
        throw java.lang.NullPointerException(
            "Missing required view with ID: ".plus(
                root.resources.getResourceName(
                    R.id.ams_title_bar
                )
            )
        )
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun createRepository(): BaseRepository? {
        return ApiBackedRepositoryAlt(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun onReady() {}

    fun bindBlogBanner(item: DashboardDataItem) {
        val view: View = inflateSection(R.layout.layout_blog_banner)
        val rlParent = view.findViewById<RelativeLayout>(R.id.rl_parent)
        val acvBlogBannerBackground =
            view.findViewById<AmsComposeView>(R.id.acv_blog_banner_background)
        val tvSectionLabel = view.findViewById<TextView>(R.id.tv_header_label)
        val cvMoreInfo = view.findViewById<CardView>(R.id.cv_more_info)
        val ivMoreInfo = view.findViewById<ImageView>(R.id.iv_more_info)
        val viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        // An empty section is hidden, but styling and the adapter are still set up, and the pager
        // gets an empty list.
        if (item.value.isNullOrEmpty()) {
            rlParent.visibility = View.GONE
        }
        // A gradient/color object takes precedence. The plain hex string is used only when no
        // object exists, and an empty string leaves the background unchanged.
        if (item.style.section_bg_color_object == null) {
            if (!item.style.section_bg_color.isNullOrEmpty()) {
                rlParent.setBackgroundColor(Color.parseColor(item.style.section_bg_color))
            }
        } else {
            acvBlogBannerBackground.setBackgroundColors(ColorUtils.toComposeBackground(item.style.section_bg_color_object.app_data))
        }
        // Legacy HTML parsing followed by toString keeps only the plain text of the label; a null
        // label gives an empty header.
        tvSectionLabel.text = Html.fromHtml(item.label ?: "", 0)
            .toString()
        // Without a color object the plain heading string is parsed directly and must be a valid
        // color.
        if (item.style.section_heading_color_object?.app_data == null) {
            val parseColor = Color.parseColor(item.style.section_heading_color)
            tvSectionLabel.setTextColor(parseColor)
        } else {
            // A color object with no colors leaves the current text color; a color entry without
            // hex falls back to black.
            if (!item.style.section_heading_color_object.app_data.colors.isNullOrEmpty()) {
                tvSectionLabel.setTextColor(Color.parseColor(item.style.section_heading_color_object.app_data.colors.get(0).hex ?: "#000000"))
            }
        }
        if (item.style.section_button_text_color_object?.app_data == null) {
            ivMoreInfo.imageTintList =
                ColorStateList.valueOf(Color.parseColor(item.style.section_button_text_color))
        } else {
            if (!item.style.section_button_text_color_object.app_data.colors.isNullOrEmpty()) {
                ivMoreInfo.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(item.style.section_button_text_color_object.app_data.colors.get(0).hex ?: "#000000"))
            }
        }
        if (item.style.section_button_color_object?.app_data == null) {
            // Without a color object the button defaults to white when no color string is given.
            cvMoreInfo.setCardBackgroundColor(Color.parseColor(item.style.section_button_color ?: "#FFFFFF"))
        } else {
            if (!item.style.section_button_color_object.app_data.colors.isNullOrEmpty()) {
                cvMoreInfo.setCardBackgroundColor(Color.parseColor(item.style.section_button_color_object.app_data.colors.get(0).hex ?: "#FFFFFF"))
            }
        }
        val blogAdapter = BlogAdapter(item.value ?: ArrayList()) { blog: Value ->
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // When the web-view setting is on, a tap opens the post's link in a WebViewFragment.
            // Otherwise the in-app detail screen opens with the id as a string and fromPost set.
            if (ApiData.isWebViewInterfaceEnabled(defaultData)) {
                val webViewFragment = WebViewFragment()
                val arg = Bundle()
                arg.putString("url", blog.link)
                webViewFragment.arguments = arg
                showFragment(webViewFragment)
            } else {
                val postDetailFragment = PostDetailFragment()
                val arg = Bundle()
                arg.putString("postId", blog.id.toString())
                arg.putString("postTitle", blog.title.rendered)
                arg.putBoolean("fromPost", true)
                postDetailFragment.arguments = arg
                showFragment(postDetailFragment)
            }
        }
        viewPager.adapter = blogAdapter
        // Posting defers the background setup to a later message on the UI thread instead of
        // running it during this bind.
        viewPager.post(BackgroundRunnable(acvBlogBannerBackground, rlParent, 1))
        // attach() requires the pager to already have an adapter, so this must stay after the
        // adapter assignment above. The empty configuration block leaves every tab without text,
        // so the tabs act only as one indicator per page.
        TabLayoutMediator(
            tabLayout,
            viewPager
        ) { tab: TabLayout.Tab?, position: Int -> }.attach()
        cvMoreInfo.setOnClickListener(j7.t_2(this, 4))
        // Called last, after the section's views, colors, adapter and listeners are all in place.
        onSectionAdded()
    }
}
