/*
 * Builds the home dashboard from server-configured sections. onViewCreated reads cached theme data
 * and settings from ApiData, then either renders a cached dashboard or asks HomeViewModel to fetch
 * one; the dashboardData observer stores and renders each successful result. populateDashboard
 * keeps the enabled sections and sorts them. It then either hands a lone web view section to
 * HomeActivity, or sends each section by style.view_type to a builder that inflates a layout into
 * llContainer, colours it, fills a list and adds a separator. The cart and recently viewed
 * adapters are kept in fields so ProductDetailViewModel observers can reload them.
 */
package app.ui

import app.utils.KoinHelper
import app.adapters.BlogAdapter
import android.app.Application
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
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
import androidx.viewbinding.ViewBindings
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
import app.utils.hide
import app.utils.isEnabled
import app.utils.isNotNull
import app.utils.printLog
import app.utils.show
import app.utils.loadImage
import app.utils.parseRating
import app.utils.parseHtml
import app.utils.setStrikeThroughText
import app.utils.visibleIf
import app.viewmodel.HomeViewModel
import app.viewmodel.ProductDetailViewModel
import android.annotation.SuppressLint
import android.widget.RatingBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BlogCategoryAdapter
import app.adapters.BlogCategoryGridAdapter
import app.adapters.DashboardItemListener
import app.utils.Logger
import app.ui.settings.ViewAllClickListener
import com.lantaren.app877.network.models.settings.SettingsDataItem
import app.listeners.MultiActionClickListener
import app.adapters.DashboardClickListener
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DividerItemDecoration
import adapters.PopularBlogsAdapter
import app.adapters.ProductCategoriesAdapter
import java.util.ArrayList
import app.adapters.BlogListAdapter
import sidemenu.MoreInfoClickListener
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import app.adapters.PageAdapter
import app.runnables.ViewRunnable
import com.lantaren.app877.network.models.asyncDashboard.DashboardData
import com.lantaren.app877.ui.activities.HomeActivity
import sidemenu.SectionClickListener
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.launch
import app.ads.AdLoader
import app.network.api.ApiResult
import android.app.ActionBar
import androidx.core.content.ContextCompat
import app.views.ViewPostRunnable
import com.lantaren.app877.network.models.asyncDashboard.Image

/**
 * The fragment is its own title bar listener, registered in onViewCreated. It is also the click
 * listener of the eight social icons, which onClick tells apart by view id. The overrides below
 * give BaseFragment the checked HomeBinding, the HomeViewModel class and an
 * ApiBackedRepositoryAlt.
 */
class DashboardFragment : BaseFragment<HomeViewModel, HomeBinding, BaseRepository>(), TitleBarListener, View.OnClickListener {

    companion object {
        const val BLOG_LIST_VIEW_TYPE = 0

        // A quantity of 0 removes the product from the cart; otherwise it is updated or added.
        @JvmStatic
        fun updateCartQuantity(fragment: DashboardFragment, value: Value, quantity: Int) {
            // Every ApiData call in this file is preceded by this lazy creation of
            // ApiData.instance. Because this helper lives in the companion, it can run before the
            // fragment has touched ApiData itself, and its requireContext() calls mean the
            // fragment must be attached.
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Finds the stored cart entry whose product id equals value.id, giving -1 when none
            // matches; this index decides between updating, adding and removing below.
            val index = ApiData.getCartProducts(fragment.requireContext())
                .indexOfFirst { it.value?.id == value.id }
            if (quantity != 0) {
                // An existing entry only has its quantity replaced, passed as a string: quantity 3
                // stores "3", whatever the earlier amount was.
                if (index >= 0) {
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.updateCartQuantity(fragment.requireContext(), value.id, quantity.toString())
                } else {
                    // A product not yet in the cart becomes a new CartProductItem.
                    // getProductPrices returns a pair: the first part becomes oldPrice and the
                    // second becomes price, each formatted with the cached settings and the
                    // currency symbol. The settingsData!! below throws NullPointerException when
                    // no settings are cached, so settings must be stored before anything is added
                    // from the dashboard.
                    val item = CartProductItem()
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val settingsData = ApiData.getSettingsData(fragment.requireContext())
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val defaultData = ApiData.getDefaultData(fragment.requireContext())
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
                    // Uses the medium size of the first image; a product with no images, or with a
                    // null medium size, stores an empty URL.
                    if (!value.images.isNullOrEmpty()) {
                        item.imageUrl = value.images?.get(0)?.medium ?: ""
                    } else {
                        item.imageUrl = ""
                    }
                    item.id = value.id
                    // Items added here carry no variation and zero points. The product is stored
                    // twice, as value and as originalProduct; bindRecentProducts later reads
                    // originalProduct with !!, so entries added through this path can be drawn
                    // there.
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
                ApiData.instance!!.removeCartProduct(index, fragment.requireContext())
            }
            // Runs after each of the three outcomes, so the title bar and activity badges follow
            // the stored cart size.
            fragment.updateCartBadge()
        }

        /**
         * Shows a discount badge on a product card. The badge becomes visible only when the
         * product is on sale and enable_discount_badge is 1; every other case, including a missing
         * theme, falls through to GONE at the end. Both settings are read with !!, so for an
         * on-sale product a missing product_settings block throws NullPointerException.
         */
        @JvmStatic
        fun updateDiscountBadge(
            fragment: DashboardFragment,
            value: Value,
            badgeView: CardView,
            badgeText: TextView
        ) {
            if (value.on_sale) {
                val enableDiscountBadge =
                    fragment.defaultData.theme?.app_settings?.product_settings?.enable_discount_badge
                if (enableDiscountBadge!! == 1) {
                    badgeView.visibility = View.VISIBLE
                    // AppUtils.getDiscountDetails is called three times for the same product and
                    // read as a triple: first is the discount text, second the badge colour, third
                    // the text colour. Example: ("25", "#E53935", "#FFFFFF") tints the badge red
                    // and, with percentages on, shows "25%" in white.
                    val textColor = (AppUtils.getDiscountDetails(value, fragment.defaultData)).third
                    val discount = (AppUtils.getDiscountDetails(value, fragment.defaultData)).first
                    val badgeColor = (AppUtils.getDiscountDetails(value, fragment.defaultData)).second
                    // parseColor throws IllegalArgumentException for a string it cannot read, so
                    // badgeColor must be a valid colour such as #RRGGBB whenever the badge is
                    // enabled.
                    badgeView.background
                        .setTint(Color.parseColor(badgeColor))
                    val showDiscountPercentage =
                        fragment.defaultData.theme?.app_settings?.product_settings?.show_discount_percentage_bool
                    // With the percentage setting off, the badge shows only "%" and never the
                    // number.
                    if (showDiscountPercentage!! != 1) {
                        badgeText.text = "%"
                        // An empty text colour returns before setTextColor, so the badge text
                        // keeps whatever colour the TextView already had.
                        if (textColor.isEmpty()) {
                            return
                        }
                        badgeText.setTextColor(Color.parseColor(textColor))
                        return
                    } else {
                        // With percentages on, the number is shown only when it is non-empty and
                        // not zero; "0" falls back to a bare "%". Integer.parseInt throws
                        // NumberFormatException for text that is not a whole number, such as
                        // "12.5", so the discount must be an integer string.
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
            // Reached only when the product is not on sale or the badge setting is not 1; every
            // path through the enabled branch returns earlier with the badge VISIBLE.
            badgeView.visibility = View.GONE
        }
    }

    var rootLayout: RelativeLayout? = null
    var contentLayout: RelativeLayout? = null
    /**
     * Assigned at the start of onViewCreated from ApiData. The section builders,
     * openProductDetail, onClick and updateDiscountBadge all read it, so calling any of them
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    var blogs: SimpleListAdapter<Value>? = null
    val productViewModel: ProductDetailViewModel by activityViewModels()

    /**
     * Uses requireActivity, so it throws IllegalStateException if called while the fragment is not
     * attached.
     */
    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * Inflates fragment_home without attaching it, then checks each view HomeBinding needs before
     * binding. The checks nest in a fixed order: ams_title_bar, the social icons with iv_timeout
     * among them, ll_ad_bottom, ll_ad_top, ll_container, ll_social_icons, progress_bar,
     * shimmer_view_container and swipe_refresh. The first absent view throws NullPointerException
     * naming it. Example: a layout lacking only ll_ad_top fails with "Missing required view with
     * ID: " followed by its full resource name, package:id/ll_ad_top.
     */
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): HomeBinding {
        val root = inflater.inflate(R.layout.fragment_home, parent, false)
        val ams_title_bar = ViewBindings.findChildViewById<View>(root, R.id.ams_title_bar) as AMSTitleBar?
        if (ams_title_bar != null) {
            val iv_facebook = ViewBindings.findChildViewById<View>(root, R.id.iv_facebook) as ImageView?
            if (iv_facebook != null) {
                val iv_google = ViewBindings.findChildViewById<View>(root, R.id.iv_google) as ImageView?
                if (iv_google != null) {
                    val iv_instagram = ViewBindings.findChildViewById<View>(root, R.id.iv_instagram) as ImageView?
                    if (iv_instagram != null) {
                        val iv_linkedin = ViewBindings.findChildViewById<View>(root, R.id.iv_linkedin) as ImageView?
                        if (iv_linkedin != null) {
                            val iv_pinterest = ViewBindings.findChildViewById<View>(root, R.id.iv_pinterest) as ImageView?
                            if (iv_pinterest != null) {
                                val iv_timeout = ViewBindings.findChildViewById<View>(root, R.id.iv_timeout) as ImageView?
                                if (iv_timeout != null) {
                                    val iv_tumblr = ViewBindings.findChildViewById<View>(root, R.id.iv_tumblr) as ImageView?
                                    if (iv_tumblr != null) {
                                        val iv_twitter = ViewBindings.findChildViewById<View>(root, R.id.iv_twitter) as ImageView?
                                        if (iv_twitter != null) {
                                            val iv_youtube = ViewBindings.findChildViewById<View>(root, R.id.iv_youtube) as ImageView?
                                            if (iv_youtube != null) {
                                                val ll_ad_bottom = ViewBindings.findChildViewById<View>(root, R.id.ll_ad_bottom) as LinearLayout?
                                                if (ll_ad_bottom != null) {
                                                    val ll_ad_top = ViewBindings.findChildViewById<View>(root, R.id.ll_ad_top) as LinearLayout?
                                                    if (ll_ad_top != null) {
                                                        val ll_container = ViewBindings.findChildViewById<View>(root, R.id.ll_container) as LinearLayout?
                                                        if (ll_container != null) {
                                                            val ll_social_icons = ViewBindings.findChildViewById<View>(
                                                                root,
                                                                R.id.ll_social_icons
                                                            ) as LinearLayout?
                                                            if (ll_social_icons != null) {
                                                                val progress_bar = ViewBindings.findChildViewById<View>(
                                                                    root,
                                                                    R.id.progress_bar
                                                                ) as ProgressBar?
                                                                if (progress_bar != null) {
                                                                    val shimmer_view_container =
                                                                        ViewBindings.findChildViewById<View>(
                                                                            root,
                                                                            R.id.shimmer_view_container
                                                                        ) as ShimmerFrameLayout?
                                                                    if (shimmer_view_container != null) {
                                                                        val swipe_refresh =
                                                                            ViewBindings.findChildViewById<View>(
                                                                                root,
                                                                                R.id.swipe_refresh
                                                                            ) as SwipeRefreshLayout?
                                                                        if (swipe_refresh != null) {
                                                                            // Reached only when all seventeen checks passed, so
                                                                            // HomeBinding.bind receives a view tree that has
                                                                            // every required child.
                                                                            return HomeBinding.bind(root)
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
        // This last throw belongs to the outermost check and fires only when ams_title_bar itself
        // is absent; each throw above sits just after the block for the view it names.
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

    /**
     * The object returned by KoinHelper.get(subscriptions) is cast to ApiService; any other type
     * throws ClassCastException when the repository is created.
     */
    override fun createRepository(): BaseRepository {
        return ApiBackedRepositoryAlt(KoinHelper.get(subscriptions) as ApiService)
    }

    fun onReady() {}

    /**
     * Builds the blog banner: a ViewPager2 of the section's posts with a TabLayout kept in step
     * with it. As in the other builders, each colour slot takes the first colour of its
     * *_color_object when that object has app_data; otherwise the plain hex string is parsed. An
     * object whose colour list is empty leaves the layout's own colour.
     */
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
        // An empty or missing value hides the section, but the rest of the method still runs,
        // including the adapter setup and addSeparator.
        if (item.value.isNullOrEmpty()) {
            rlParent.visibility = View.GONE
        }
        // Without a colour object, the plain section_bg_color is used only when non-empty. With
        // one, the AmsComposeView gets the colours from ColorUtils.fromAppData and rl_parent keeps
        // its layout background.
        if (item.style.section_bg_color_object == null) {
            if (!item.style.section_bg_color.isNullOrEmpty()) {
                rlParent.setBackgroundColor(Color.parseColor(item.style.section_bg_color))
            }
        } else {
            acvBlogBannerBackground.setBackgroundColors(ColorUtils.fromAppData(item.style.section_bg_color_object.app_data))
        }
        // fromHtml with flag 0 followed by toString keeps only the text: a label of <b>New</b>
        // &amp; Hot becomes New & Hot, and a null label becomes an empty string.
        tvSectionLabel.text = Html.fromHtml(item.label ?: "", 0)
            .toString()
        // parseColor on the plain string throws IllegalArgumentException for text it cannot read,
        // so section_heading_color must hold a valid colour whenever no colour object with
        // app_data is sent. A colour entry whose hex is null falls back to black.
        if (item.style.section_heading_color_object?.app_data == null) {
            val parseColor = Color.parseColor(item.style.section_heading_color)
            tvSectionLabel.setTextColor(parseColor)
        } else {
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
            cvMoreInfo.setCardBackgroundColor(Color.parseColor(item.style.section_button_color ?: "#FFFFFF"))
        } else {
            if (!item.style.section_button_color_object.app_data.colors.isNullOrEmpty()) {
                cvMoreInfo.setCardBackgroundColor(Color.parseColor(item.style.section_button_color_object.app_data.colors.get(0).hex ?: "#FFFFFF"))
            }
        }
        // Tapping a blog opens WebViewFragment with its link when ApiData reports the web view
        // interface enabled for defaultData. Otherwise DetailFragment receives the post id as a
        // string, the rendered title and fromPost true. A null value list gives an empty adapter.
        val blogAdapter = BlogAdapter(item.value ?: ArrayList()) { blog: Value ->
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            if (ApiData.isWebViewInterfaceEnabled(defaultData)) {
                val webViewFragment = WebViewFragment()
                val arg = Bundle()
                arg.putString("url", blog.link)
                webViewFragment.arguments = arg
                showFragment(webViewFragment)
            } else {
                val postDetailFragment = DetailFragment()
                val arg = Bundle()
                arg.putString("postId", blog.id.toString())
                arg.putString("postTitle", blog.title.rendered)
                arg.putBoolean("fromPost", true)
                postDetailFragment.arguments = arg
                showFragment(postDetailFragment)
            }
        }
        viewPager.adapter = blogAdapter
        // View.post queues the runnable on the UI thread, so MinHeightRunnable runs after this
        // binding pass, once the pager can be measured; it receives the background, the parent and
        // the code 1.
        viewPager.post(MinHeightRunnable(acvBlogBannerBackground, rlParent, 1))
        // The empty configuration lambda gives each page a tab with no text; attach() keeps the
        // tab count and selection in step with the pager's adapter.
        TabLayoutMediator(
            tabLayout,
            viewPager
        ) { tab: TabLayout.Tab?, position: Int -> }.attach()
        // MoreInfoClickListener with code 2 and the whole section; renderPopularBlogs and
        // bindRecentBlogs wire their more-info buttons the same way.
        cvMoreInfo.setOnClickListener(MoreInfoClickListener(2, this, item))
        addSeparator()
    }

    /**
     * Set by bindRecentProducts before it assigns cartItems. The isError observer in onViewCreated
     * touches this field only when cartItems is non-null, so it never reads it before it is
     * initialised.
     */
    lateinit var mCartLayoutParent: RelativeLayout
    /**
     * Both are filled from the settings in onViewCreated. showRating is true only when
     * woocommerce_enable_reviews is "yes"; currency holds the woocommerce_stock_format value,
     * which is handed to AppUtils.getStockStatus. Until then they stay false and empty.
     */
    var showRating = false
    var currency = ""

    /**
     * Builds the blog category list, either a one-column list or a grid depending on
     * blog_categories_columns; tapping a category opens BlogListFragment3 for it.
     */
    fun bindBlogCategories(sectionItem: DashboardDataItem) {
        val blogCategoriesView = inflateSection(R.layout.layout_blog_categories)

        val rlBlogCategoriesParent =
            blogCategoriesView.findViewById<RelativeLayout>(R.id.rl_blog_category_parent)
        val tvHeaderLabel = blogCategoriesView.findViewById<TextView>(R.id.tv_header_label)
        val rvBlogCategories = blogCategoriesView.findViewById<RecyclerView>(R.id.rv_blog_categories)
        val composeView = blogCategoriesView.findViewById<AmsComposeView>(R.id.acv_blog_background)
        val cvMoreInfo = blogCategoriesView.findViewById<CardView>(R.id.cv_more_info)
        val ivMoreInfo = blogCategoriesView.findViewById<ImageView>(R.id.iv_more_info)

        //set background color
        if (sectionItem.style.section_bg_color_object == null) {
            val sectionBGColor: String? = sectionItem.style.section_bg_color
            if (!sectionBGColor.isNullOrEmpty()) {
                rlBlogCategoriesParent.setBackgroundColor(
                    Color.parseColor(sectionItem.style.section_bg_color)
                )
            }
        } else {
            composeView.applyBackground(
                ColorUtils.fromAppData(
                    sectionItem.style.section_bg_color_object.app_data
                )
            )
        }

        // DashboardItemListener gets code 1 and the whole section; the more-pages row of the
        // page_nx1 branch uses the same pair.
        cvMoreInfo.setOnClickListener(
            DashboardItemListener(1, this, sectionItem)
        )

        // This label uses FROM_HTML_MODE_COMPACT rather than flag 0; after toString only the text
        // remains, so the mode affects at most the line breaks between block elements.
        tvHeaderLabel.text = Html.fromHtml(
            sectionItem.label ?: "", Html.FROM_HTML_MODE_COMPACT
        ).toString()

        //set label color
        if (sectionItem.style.section_heading_color_object?.app_data == null) {
            tvHeaderLabel.setTextColor(Color.parseColor(sectionItem.style.section_heading_color))
        } else {
            if (sectionItem.style.section_heading_color_object.app_data.colors?.isNotEmpty() == true) {
                tvHeaderLabel.setTextColor(
                    Color.parseColor(
                        sectionItem.style.section_heading_color_object.app_data.colors[0].hex
                            ?: "#000000"
                    )
                )
            }
        }

        //set more info button text color
        if (sectionItem.style.section_button_text_color_object?.app_data == null) {
            ivMoreInfo.imageTintList =
                ColorStateList.valueOf(Color.parseColor(sectionItem.style.section_button_text_color))
        } else {
            if (sectionItem.style.section_button_text_color_object.app_data.colors?.isNotEmpty() == true) {
                ivMoreInfo.imageTintList = ColorStateList.valueOf(
                    Color.parseColor(
                        sectionItem.style.section_button_text_color_object.app_data.colors[0].hex
                            ?: "#000000"
                    )
                )
            }
        }

        //set more info button color
        if (sectionItem.style.section_button_color_object?.app_data == null) {
            cvMoreInfo.setCardBackgroundColor(
                Color.parseColor(sectionItem.style.section_button_color ?: "#FFFFFF")
            )
        } else {
            if (sectionItem.style.section_button_color_object.app_data.colors?.isNotEmpty() == true) {
                cvMoreInfo.setCardBackgroundColor(
                    Color.parseColor(
                        sectionItem.style.section_button_color_object.app_data.colors[0].hex
                            ?: "#FFFFFF"
                    )
                )
            }
        }

        // The `as` cast reuses the section's own list rather than copying it, so the removals
        // below also change sectionItem.value. A value that is a List but not an ArrayList throws
        // ClassCastException here.
        val blogCategoriesList: ArrayList<com.lantaren.app877.network.models.asyncDashboard.Value> =
            if (sectionItem.value?.isNotEmpty() == true) {
                sectionItem.value as ArrayList<Value>
            } else {
                ArrayList()
            }

        //remove uncategorised from blogCategory list
        for (i in 0 until blogCategoriesList.size) {
            // The range is fixed when the loop starts while remove shrinks the list, so this guard
            // keeps blogCategoriesList[i] from indexing past the end.
            if (i < blogCategoriesList.size) {
                if (blogCategoriesList[i].slug.equals(
                        "uncategorized",
                        true
                    ) || blogCategoriesList[i].slug.equals("uncategorised", true)
                ) {
                    blogCategoriesList.remove(blogCategoriesList[i])
                }
            }
        }

        // Hidden when nothing is left after dropping the uncategorised entries, for example a list
        // holding only uncategorized.
        if (blogCategoriesList.isEmpty()) {
            rlBlogCategoriesParent.visibility = View.GONE
        }

        // Exactly 1 column gives a LinearLayoutManager and BlogCategoryAdapter. Any other number
        // gives a GridLayoutManager with that span and BlogCategoryGridAdapter. GridLayoutManager
        // throws IllegalArgumentException for a span below 1, so a count of 0 or less fails here.
        if (sectionItem.style.blog_categories_columns == 1) {
            rvBlogCategories.layoutManager = LinearLayoutManager(requireContext())

            rvBlogCategories.adapter = BlogCategoryAdapter(
                context = requireContext(),
                valueList = blogCategoriesList,
                style = sectionItem.style
            ) { categoryId, categoryName ->
                val blogListFragment = BlogListFragment3()
                // The tapped category's id goes under categories and its name under
                // category_title; the grid branch below builds the same bundle.
                val bundle = Bundle()
                bundle.putString("categories", categoryId)
                bundle.putString("category_title", categoryName)
                blogListFragment.arguments = bundle
                showFragment(blogListFragment)
            }
        } else {
            rvBlogCategories.layoutManager =
                GridLayoutManager(requireContext(), sectionItem.style.blog_categories_columns)

            rvBlogCategories.adapter = BlogCategoryGridAdapter(
                context = requireContext(),
                valueList = blogCategoriesList,
                style = sectionItem.style
            ) { categoryId, categoryName ->
                val blogListFragment = BlogListFragment3()
                val bundle = Bundle()
                bundle.putString("categories", categoryId)
                bundle.putString("category_title", categoryName)
                blogListFragment.arguments = bundle
                showFragment(blogListFragment)
            }
        }

        rvBlogCategories.isNestedScrollingEnabled = false

        // Posted so it runs after the list has been laid out; ViewRunnable gets the code 2, the
        // background view and the parent.
        rvBlogCategories.post(
            ViewRunnable(
                2, composeView, rlBlogCategoriesParent
            )
        )

        addSeparator()
    }

    /**
     * Builds the section listing the products stored in the cart, used for a prod_1xn section
     * whose item_type is cart. It keeps the adapter in cartItems and the parent in
     * mCartLayoutParent so the isError observer can reload the list later.
     */
    @SuppressLint("SetTextI18n")
    fun bindRecentProducts(sectionItem: DashboardDataItem) {
        val layoutRecentProducts = inflateSection(R.layout.layout_recent_products)

        mCartLayoutParent = layoutRecentProducts.findViewById(R.id.rl_parent)
        val composeView =
            layoutRecentProducts.findViewById<AmsComposeView>(R.id.acv_recent_product_background)
        val tvHeaderLabel = layoutRecentProducts.findViewById<TextView>(R.id.tv_header_label)
        val rvRecentProducts =
            layoutRecentProducts.findViewById<RecyclerView>(R.id.rv_recent_products)
        val cvMoreInfo = layoutRecentProducts.findViewById<CardView>(R.id.cv_more_info)
        val ivMoreInfo = layoutRecentProducts.findViewById<ImageView>(R.id.iv_more_info)

        //set background color
        if (sectionItem.style.section_bg_color_object == null) {
            // Without a colour object, a null section_bg_color falls back to white; with one, a
            // null app_data leaves the AmsComposeView untouched.
            mCartLayoutParent.setBackgroundColor(
                Color.parseColor(
                    sectionItem.style.section_bg_color ?: "#FFFFFF"
                )
            )
        } else {
            sectionItem.style.section_bg_color_object.app_data?.let {
                composeView.applyBackground(
                    ColorUtils.fromAppData(
                        it
                    )
                )
            }
        }

        tvHeaderLabel.text = Html.fromHtml(
            sectionItem.label ?: "", Html.FROM_HTML_MODE_LEGACY
        ).toString()

        //set label color
        if (sectionItem.style.section_heading_color_object?.app_data == null) {
            tvHeaderLabel.setTextColor(Color.parseColor(sectionItem.style.section_heading_color))
        } else {
            if (sectionItem.style.section_heading_color_object.app_data.colors?.isNotEmpty() == true) {
                tvHeaderLabel.setTextColor(
                    Color.parseColor(
                        sectionItem.style.section_heading_color_object.app_data.colors[0].hex
                            ?: "#000000"
                    )
                )
            }
        }

        //set more info button color
        if (sectionItem.style.section_button_color_object?.app_data == null) {
            cvMoreInfo.setCardBackgroundColor(Color.parseColor(sectionItem.style.section_button_color ?: "#FFFFFF"))
        } else {
            if (sectionItem.style.section_button_color_object.app_data.colors?.isNotEmpty() == true) {
                cvMoreInfo.setCardBackgroundColor(
                    Color.parseColor(
                        sectionItem.style.section_button_color_object.app_data.colors[0].hex
                            ?: "#FFFFFF"
                    )
                )
            }
        }

        //set more info button text color
        if (sectionItem.style.section_button_text_color_object?.app_data == null) {
            ivMoreInfo.imageTintList =
                ColorStateList.valueOf(Color.parseColor(sectionItem.style.section_button_text_color))
        } else {
            if (sectionItem.style.section_button_text_color_object.app_data.colors?.isNotEmpty() == true) {
                ivMoreInfo.imageTintList = ColorStateList.valueOf(
                    Color.parseColor(
                        sectionItem.style.section_button_text_color_object.app_data.colors[0].hex
                            ?: "#000000"
                    )
                )
            }
        }

        cvMoreInfo.setOnClickListener(
            ViewAllClickListener(this, 6)
        )

        // The cart list is read once here; later changes reach this section only through
        // cartItems.updateItems in the isError observer.
        if (ApiData.instance == null) ApiData.instance = ApiData()
        val cartProductList = ApiData.instance!!.getCartProducts(
            requireContext()
        )

        rvRecentProducts.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // onBind runs once per cart entry. data.originalProduct!! throws NullPointerException for
        // an entry without its original product; entries created by updateCartQuantity carry it.
        cartItems = SimpleListAdapter(
            layoutId = R.layout.layout_item_recent_products,
            items = cartProductList,
            onBind = { item, data, _, v ->
                val acvBackground = v.findViewById<AmsComposeView>(R.id.comp_view)
                val ivRecentProduct = v.findViewById<ImageView>(R.id.iv_recent_product)
                val cvParent = v.findViewById<CardView>(R.id.cv_parent)
                val tvProductTitle = v.findViewById<TextView>(R.id.tv_product_title)
                val llRating = v.findViewById<LinearLayout>(R.id.ll_rating)
                val rbProduct = v.findViewById<RatingBar>(R.id.rb_product)
                val tvReviewCount = v.findViewById<TextView>(R.id.tv_review_count)
                val tvOldPrice = v.findViewById<TextView>(R.id.tv_old_price)
                val tvNewPrice = v.findViewById<TextView>(R.id.tv_new_price)
                val tvQuantity = v.findViewById<TextView>(R.id.tv_quantity)
                val cvProductPercentage = v.findViewById<CardView>(R.id.cv_product_percentage)
                val tvDiscountPercent = v.findViewById<TextView>(R.id.tv_discount_percent)

                updateDiscountBadge(
                    this,
                    data.originalProduct!!,
                    cvProductPercentage,
                    tvDiscountPercent
                )
                if (sectionItem.style.section_button_color_object == null) {
                    // Each card takes the section button colour: the plain string only when it is
                    // non-empty, otherwise the colour object's app_data drawn on the item's
                    // AmsComposeView.
                    if (!sectionItem.style.section_button_color.isNullOrEmpty()) {
                        cvParent.setCardBackgroundColor(
                            ColorStateList.valueOf(
                                Color.parseColor(
                                    sectionItem.style.section_button_color
                                )
                            )
                        )
                    }
                } else {
                    acvBackground.applyBackground(
                        ColorUtils.fromAppData(
                            sectionItem.style.section_button_color_object.app_data
                        )
                    )
                }

                if (data.imageUrl.isNotEmpty()) {
                    // Only non-empty URLs are sent to the loader, so an entry stored with an empty
                    // imageUrl keeps whatever drawable the item view already had.
                    Logger.loadImage(
                        ivRecentProduct, data.imageUrl
                    )
                }

                data.originalProduct?.let { originalProduct ->
                    val (text, status) = AppUtils.getStockStatus(
                        requireContext(), originalProduct, currency
                    )
                    // getStockStatus returns a text and an in-stock flag. The text is shown only
                    // when non-empty, coloured in_stock when the flag is true and out_of_stock
                    // otherwise. The visibility set just after depends only on originalProduct
                    // being present, not on this text.
                    if (!text.isNullOrEmpty()) {
                        tvQuantity.text = text
                        if (status) {
                            tvQuantity.setTextColor(
                                requireContext().getColor(R.color.in_stock)
                            )
                        } else {
                            tvQuantity.setTextColor(
                                requireContext().getColor(R.color.out_of_stock)
                            )
                        }
                    }
                }

                Logger.setVisible(tvQuantity, data.originalProduct != null)
                tvProductTitle.text = Logger.cleanName(data.name)
                Logger.setVisible(llRating, showRating)
                rbProduct.rating = Logger.parseRating(
                    data.averageRating
                )
                tvReviewCount.text = "(" + data.ratingCount + ")"
                if (data.oldPrice.isNotEmpty()) {
                    // A non-empty old price is struck through and shown; an empty one clears the
                    // text. The review count above shows ratingCount in parentheses, so 12 becomes
                    // (12).
                    Logger.applyStrikeThrough(tvOldPrice)
                    Logger.setOldPrice(
                        tvOldPrice, data.oldPrice
                    )
                } else {
                    Logger.setOldPrice(tvOldPrice, "")
                }
                tvNewPrice.text = data.price
                cvParent.setOnClickListener(
                    ProductClickListener(data, this)
                )
            })

        rvRecentProducts.adapter = cartItems
        // ViewPostRunnable gets the code 3, the background and this fragment, and runs after the
        // list's layout pass.
        rvRecentProducts.post(
            ViewPostRunnable(3, composeView, this)
        )
        // An empty cart hides the section without removing it; the isError observer shows it again
        // once the cart has items.
        if (cartProductList.isEmpty()) mCartLayoutParent.visibility = View.GONE
        addSeparator()
    }

    override fun onTitleBarAction(action: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(action, this)
    }

    override fun onSearchTextChanged(text: String) {}

    // Inflates a section layout and appends it to the dashboard container.
    fun inflateSection(layoutId: Int): View {
        // Inflating against llContainer with attachToRoot false gives the view the container's
        // layout params. addView then appends it, so sections appear in the order their builders
        // call this method.
        val view = layoutInflater.inflate(layoutId, binding.llContainer, false)
        binding.llContainer.addView(view)
        return view
    }

    /**
     * Builds the new products block: three fixed slots filled from the first three entries of the
     * section's value, the first being the large main item. Slots without a matching entry keep
     * their layout defaults, and the whole block is hidden when the list is empty or null.
     */
    fun bindNewProducts(dashboardData: DashboardDataItem) {
        val view1 = inflateSection(R.layout.layout_home_new_products)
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
        Logger.setVisible(rlParent, !dashboardData.value.isNullOrEmpty())
        if (Logger.hasItems(dashboardData.value)) {
            // Rating and review count are filled only when showRating is set, e.g. a rating_count
            // of 7 shows (7). Whether the rating bars are visible is decided later from the
            // settings.
            if (showRating) {
                tvReviewMain.text = "(${dashboardData.value!![0].rating_count})"
                rbMain.rating = Logger.parseRating(dashboardData.value!![0].average_rating)
            }
            // Same pair as the other sections: non-empty stock text is shown, coloured in_stock or
            // out_of_stock by the flag, and empty text leaves the layout text.
            val stockInfo =
                AppUtils.getStockStatus(requireContext(), dashboardData.value!![0], currency)
            if (!stockInfo.first.isNullOrEmpty()) {
                tvNewMainQty.text = stockInfo.first
                if (stockInfo.second) {
                    tvNewMainQty.setTextColor(requireContext().getColor(R.color.in_stock))
                } else {
                    tvNewMainQty.setTextColor(requireContext().getColor(R.color.out_of_stock))
                }
            }
            if (!dashboardData.value[0].images.isNullOrEmpty()) {
                // With fit_image_horizontally equal to 1 the full src image is loaded; otherwise
                // the medium size is used, falling back to src when medium is null. The other two
                // slots repeat this rule.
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
            val mainSettings = ApiData.getSettingsData(requireContext())
            val symbol = CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
            val price = AppUtils.getProductPrices(dashboardData.value[0], defaultData)
            // mainSettings!! throws NullPointerException when no settings are cached. The other
            // two slots reuse mainSettings and symbol, so settings and currency are read once for
            // all three.
            val mainRegularPrice = AppUtils.formatPrice(price.first, mainSettings!!, symbol)
            val mainCurrentPrice =
                AppUtils.formatPrice(price.second, mainSettings, symbol)
            // The comparison is against the exact string "0.0", so a zero written any other way
            // still counts as a real original price. With a non-empty original price and on_sale
            // set, mainRegularPrice is shown struck through in grey, followed by mainCurrentPrice
            // in dark grey.
            if (price.first.isNotEmpty() && dashboardData.value[0].on_sale && price.first != "0.0") {
                tvNewMainPrice.text =
                    Html.fromHtml(
                        "<s><font color=#a1a1a1>$mainRegularPrice</font></s> <font color=#333333>$mainCurrentPrice</font>",
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                tvNewMainPrice.text = mainCurrentPrice
            }
            // The second slot is filled only when the list has a second item; otherwise it keeps
            // its layout defaults.
            if (dashboardData.value.size > 1) {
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
                val secondRegularPrice = AppUtils.formatPrice(prices.first, mainSettings, symbol)
                val secondCurrentPrice =
                    AppUtils.formatPrice(prices.second, mainSettings, symbol)
                if (prices.first.isNotEmpty() && dashboardData.value[1].on_sale && prices.first != "0.0") {
                    tvSecondPrice.text =
                        Html.fromHtml(
                            "<s><font color=#a1a1a1>$secondRegularPrice</font></s> <font color=#333333>$secondCurrentPrice</font>",
                            Html.FROM_HTML_MODE_COMPACT
                        )
                } else {
                    tvSecondPrice.text = Html.fromHtml(
                        "$secondCurrentPrice</font>",
                        Html.FROM_HTML_MODE_COMPACT
                    )
                }
            }
            // The third slot is filled only when the list has a third item.
            if (dashboardData.value.size > 2) {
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
                val thirdRegularPrice = AppUtils.formatPrice(prices1.first, mainSettings, symbol)
                val thirdCurrentPrice =
                    AppUtils.formatPrice(prices1.second, mainSettings, symbol)
                if (prices1.first.isNotEmpty() && dashboardData.value[2].on_sale && prices1.first != "0.0") {
                    tvThirdPrice.text =
                        Html.fromHtml(
                            "<s><font color=#a1a1a1>$thirdRegularPrice</font></s> <font color=#333333>$thirdCurrentPrice</font>",
                            Html.FROM_HTML_MODE_COMPACT
                        )
                } else {
                    tvThirdPrice.text = Html.fromHtml(
                        "$thirdCurrentPrice</font>",
                        Html.FROM_HTML_MODE_COMPACT
                    )
                }
            }
        }
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // Settings are read again here to set the rating bars' visibility; when no settings are
        // cached, that visibility stays as the layout defines it.
        val setting = ApiData.getSettingsData(requireContext())
        if (setting != null) {
            // Each entry is cast to SettingsDataItem and filtered by id; only the first match of
            // each id is consulted below.
            val listRatings =
                setting.map { it as SettingsDataItem }
                    .filter { it.id == "woocommerce_enable_review_rating" }
            val listReviews =
                setting.map { it as SettingsDataItem }
                    .filter { it.id == "woocommerce_enable_reviews" }
            // Ratings are shown only when both reviews and review ratings are enabled
            if (listReviews.isNotEmpty() && listReviews[0].value == "yes" && listRatings.isNotEmpty() && listRatings[0].value == "yes") {
                // Example: reviews "yes" with ratings "no" takes the else branch. The main bar
                // becomes INVISIBLE and still takes its space, while the second and third become
                // GONE and take none.
                rbMain.visibility = View.VISIBLE
                rbSecond.visibility = View.VISIBLE
                rbThird.visibility = View.VISIBLE
            } else {
                rbMain.visibility = View.INVISIBLE
                rbSecond.visibility = View.GONE
                rbThird.visibility = View.GONE
            }
        }
        // The more button's card uses the plain string, or white when it is null, unless the
        // colour object has app_data. In that case the first colour is used, and an empty colour
        // list leaves the layout colour.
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
        if (!dashboardData.value.isNullOrEmpty()) {
            // Listeners are attached only when there is at least one product. The three slots use
            // three listener classes, and each is given the whole section rather than its own
            // product.
            rlMain.setOnClickListener(ProductClickListener(this, dashboardData))
            rlSecond.setOnClickListener(MultiActionClickListener(2, this, dashboardData))
            rlThird.setOnClickListener(DashboardClickListener(1, this, dashboardData))
        }
        // SectionClickListener with code 2, the same class and code the prod_4x1 branch gives its
        // more-info button.
        cvMore.setOnClickListener(SectionClickListener(2, this, dashboardData))
    }

    /**
     * Builds the popular blogs block: a two-column grid of the section's posts with divider lines,
     * a header and a more-info button, hidden when there are no posts.
     */
    fun renderPopularBlogs(item: DashboardDataItem) {
        val view = inflateSection(R.layout.layout_popular_blogs)
        val rlPopularBlogsParent = view.findViewById(R.id.rl_parent) as RelativeLayout

        val popularBlogsBg = view.findViewById(R.id.acv_popular_blogs_background) as AmsComposeView
        val popularBlogsItemBg =
            view.findViewById(R.id.acv_popular_blog_item_background) as AmsComposeView
        val popularBlogs = view.findViewById(R.id.cv_blogs) as CardView
        val rvPopularBlog = view.findViewById(R.id.rv_popular_blogs) as RecyclerView
        val tvPopularsBlog = view.findViewById(R.id.tv_header_label) as TextView
        val cvPopularBlogsInfo = view.findViewById(R.id.cv_more_info) as CardView
        val ivPopularBlogsInfo = view.findViewById(R.id.iv_more_info) as ImageView

        if (item.style.section_bg_color_object == null) {
            rlPopularBlogsParent.setBackgroundColor(
                Color.parseColor(
                    if (item.style.section_bg_color != null) item.style.section_bg_color else "")
            )
        } else {
            popularBlogsBg.applyBackground(ColorUtils.fromAppData(item.style.section_bg_color_object?.app_data))
        }

        // Without section_button_color_object, the cv_blogs card takes the plain button colour or
        // white. Otherwise its app_data, if present, is drawn on the item background view. The
        // same button colour is applied again to the more-info card below.
        if (item.style.section_button_color_object == null) {
            popularBlogs.setCardBackgroundColor(
                Color.parseColor(
                    if (item.style.section_button_color != null) item.style.section_button_color else "#FFFFFF",
                ),
            )
        } else if (item.style.section_button_color_object?.app_data != null) {
            popularBlogsItemBg.applyBackground(ColorUtils.fromAppData(item.style.section_button_color_object?.app_data))
        }
        cvPopularBlogsInfo.setOnClickListener(MoreInfoClickListener(2, this, item))

        tvPopularsBlog.text =
            Html.fromHtml(if (item.label != null) item.label else "", Html.FROM_HTML_MODE_LEGACY).toString()

        if (item.style.section_heading_color_object?.app_data == null) {
            tvPopularsBlog.setTextColor(
                Color.parseColor(item.style.section_heading_color)
            )
        } else {
            if(item.style.section_heading_color_object?.app_data?.colors != null && item.style.section_heading_color_object?.app_data?.colors!!.isNotEmpty())
                tvPopularsBlog.setTextColor(
                    Color.parseColor(
                        item.style.section_heading_color_object?.app_data?.colors!![0].hex ?: "#000000"
                    )
                )
        }
        if (item.style.section_button_text_color_object?.app_data == null) {
            ivPopularBlogsInfo.imageTintList =
                ColorStateList.valueOf(Color.parseColor(item.style.section_button_text_color))
        } else {
            if(item.style.section_button_text_color_object?.app_data?.colors != null && item.style.section_button_text_color_object?.app_data?.colors!!.isNotEmpty())
                ivPopularBlogsInfo.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(item.style.section_button_text_color_object?.app_data?.colors!![0].hex ?: "#000000"))
        }

        if (item.style.section_button_color_object?.app_data == null) {
            cvPopularBlogsInfo.setCardBackgroundColor(
                Color.parseColor(
                    if (item.style.section_button_color != null) item.style.section_button_color else "#FFFFFF",
                ),
            )
        } else {
            if(item.style.section_button_color_object?.app_data?.colors != null && item.style.section_button_color_object?.app_data?.colors!!.isNotEmpty())
                cvPopularBlogsInfo.setCardBackgroundColor(
                    Color.parseColor(
                    item.style.section_button_color_object?.app_data?.colors?.get(0)?.hex ?: "#FFFFFF"))
        }

        rvPopularBlog.layoutManager = GridLayoutManager(requireContext(), 2)
        // Tapping a post opens WebViewFragment with its link when the ApiData instance reports the
        // web view interface enabled. Otherwise DetailFragment gets the id as a string, the
        // rendered title and fromPost true. reactFragment is assigned on both branches, so the
        // single showFragment call covers both.
        rvPopularBlog.adapter = PopularBlogsAdapter(item.value ?: ArrayList()) { value ->
            if (ApiData.instance == null) ApiData.instance = ApiData()
            val apiData = ApiData.instance!!
            val reactFragment: BaseFragment<*, *, *>
            if (apiData.isWebViewInterfaceEnabled(defaultData)) {
                val args = Bundle()
                args.putString("url", value.link)
                val webViewFragment = WebViewFragment()
                webViewFragment.arguments = args
                reactFragment = webViewFragment

            } else {
                val args = Bundle()
                args.putString("postId", value.id.toString())
                args.putString("postTitle", value.title.rendered)
                args.putBoolean("fromPost", true)
                val postDetailFragment = DetailFragment()
                postDetailFragment.arguments = args
                reactFragment = postDetailFragment
            }
            showFragment(reactFragment)
        }
        rvPopularBlog.post(ViewRunnable(3, popularBlogsBg, rlPopularBlogsParent))
        // Two decorations with the same bg_grid_divider drawable draw lines along both directions
        // of the grid; each !! throws NullPointerException if the drawable cannot be loaded.
        rvPopularBlog.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL).apply {
            setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
        })
        rvPopularBlog.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
        })

        if(item.value == null || item.value!!.isEmpty()) {
            rlPopularBlogsParent.visibility = View.GONE
        }

        addSeparator()
    }

    /**
     * Builds the product categories grid. Tapping a category opens ProductListFragment with a
     * search URL filtered to that category, a filter URL, the configured sort order and is_sticky
     * true.
     */
    fun renderProductCategories(item: DashboardDataItem) {
        val view = inflateSection(R.layout.layout_product_categories)
        val rlProductCategoryParent = view.findViewById(R.id.rl_product_category_parent) as RelativeLayout
        val productsCategories = view.findViewById(R.id.tv_header_label) as TextView
        val productCategoriesRecyclerView =
            view.findViewById(R.id.rv_product_categories) as RecyclerView
        val acvProductCategoryParent =
            view.findViewById(R.id.acv_product_background) as AmsComposeView
        val cvPopularBlogsInfo = view.findViewById(R.id.cv_more_info) as CardView
        val ivPopularBlogsInfo = view.findViewById(R.id.iv_more_info) as ImageView



        if (item.style.section_bg_color_object == null) {
            // Only a non-empty plain background colour is applied; when a colour object is
            // present, its app_data goes to the AmsComposeView instead.
            if (item.style.section_bg_color != null && item.style.section_bg_color!!.isNotEmpty())
                rlProductCategoryParent.setBackgroundColor(
                    Color.parseColor(
                        item.style.section_bg_color,
                    ),
                )
        } else {
            acvProductCategoryParent.applyBackground(ColorUtils.fromAppData(item.style.section_bg_color_object?.app_data))
        }

        // This is actions.MoreInfoClickListener, written with its package and taking the fragment
        // and code 4. It is a different class from the sidemenu.MoreInfoClickListener imported at
        // the top, which takes a code, the fragment and the section.
        cvPopularBlogsInfo.setOnClickListener(actions.MoreInfoClickListener(this, 4))

        productsCategories.text =
            Html.fromHtml(if (item.label != null) item.label else "", Html.FROM_HTML_MODE_LEGACY).toString()
        if (item.style.section_heading_color_object?.app_data == null) {
            productsCategories.setTextColor(
                Color.parseColor(item.style.section_heading_color),
            )
        } else {
            if(item.style.section_heading_color_object?.app_data?.colors != null && item.style.section_heading_color_object?.app_data?.colors!!.isNotEmpty())
                productsCategories.setTextColor(
                    Color.parseColor(
                        item.style.section_heading_color_object?.app_data?.colors!![0].hex ?: "#000000",
                    ),
                )
        }
        if (item.style.section_button_text_color_object?.app_data == null) {
            ivPopularBlogsInfo.imageTintList = ColorStateList.valueOf(
                Color.parseColor(
                    item.style.section_button_text_color,
                ),
            )
        } else {
            if(item.style.section_button_text_color_object?.app_data?.colors != null && item.style.section_button_text_color_object?.app_data?.colors!!.isNotEmpty())
                ivPopularBlogsInfo.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(item.style.section_button_text_color_object?.app_data?.colors!![0].hex ?: "#000000"))
        }

        if (item.style.section_button_color_object?.app_data == null) {
            cvPopularBlogsInfo.setCardBackgroundColor(
                Color.parseColor(if (item.style.section_button_color != null) item.style.section_button_color else "#FFFFFF"),
            )
        } else {
            if(item.style.section_button_color_object?.app_data?.colors != null && item.style.section_button_color_object?.app_data?.colors!!.isNotEmpty())
                cvPopularBlogsInfo.setCardBackgroundColor(
                    Color.parseColor(
                        item.style.section_button_color_object?.app_data?.colors?.get(0)?.hex ?: "#FFFFFF"))
        }
        // As in bindBlogCategories, the cast reuses the section's own list, so dropping
        // uncategorised entries also changes item.value.
        var productCategoriesValues =
            if (item.value != null && item.value!!.isNotEmpty()) item.value as ArrayList<Value> else java.util.ArrayList<Value>()

        // Drop the default "uncategorized" category
        for (i in 0 until productCategoriesValues.size) {
            if( i < productCategoriesValues.size && (productCategoriesValues[i].slug.equals("uncategorized", ignoreCase = true)
                || productCategoriesValues[i].slug.equals("uncategorised", ignoreCase = true))
            )
               productCategoriesValues.remove(productCategoriesValues[i])
        }

        if(productCategoriesValues.isEmpty())
            rlProductCategoryParent.visibility = View.GONE

        // product_categories_columns becomes the grid span; a value below 1 makes
        // GridLayoutManager throw IllegalArgumentException.
        val productCategoriesColumn = item.style.product_categories_columns
        productCategoriesRecyclerView.layoutManager =
            GridLayoutManager(requireContext(), productCategoriesColumn)
        productCategoriesRecyclerView.adapter =
            ProductCategoriesAdapter(requireContext(), productCategoriesValues, item.style) { categoryId, categoryTitle ->
                val bundle = Bundle()
                val productListFragment = ProductListFragment()
                if (ApiData.instance == null) ApiData.instance = ApiData()
                // AppUtils.getSortOrder yields a pair read from the cached settings; its first
                // part is stored as order_by and its second as order.
                val data = AppUtils.getSortOrder(ApiData.instance!!.getSettingsData(requireContext()))
                val orderby = data.first
                val order = data.second
                bundle.putString("productListTitle", categoryTitle)

                // Uri.encode escapes the title for the query string, so an & in the title cannot
                // split the query. Category 15 titled Shoes & Bags gives a product_url ending in
                // ?category=15&category_title=Shoes%20%26%20Bags.
                bundle.putString(
                    "product_url",
                    defaultData.api_version_info?.api_ams_wc_get_search_products?.apiUrl + "?category=" + categoryId + "&category_title=" + Uri.encode(categoryTitle),
                )
                // The filter URL always asks for on_sale=1, whichever category was tapped.
                bundle.putString(
                    "filter_url",
                    defaultData.api_version_info?.api_ams_wc_get_product_attributes_and_terms?.apiUrl
                        .toString() + "?on_sale=1",
                )

                bundle.putString("order", order)
                bundle.putString("order_by", orderby)
                bundle.putBoolean("is_sticky", true)
                productListFragment.arguments = bundle
                showFragment(productListFragment)
            }

        productCategoriesRecyclerView.isNestedScrollingEnabled = false
        // ViewRunnable gets the code 0 here and, as in the other builders, is posted so it runs
        // after the grid's layout pass.
        productCategoriesRecyclerView.post(ViewRunnable(0, acvProductCategoryParent, rlProductCategoryParent))
        addSeparator()
    }

    /**
     * Builds the recent blogs block: a horizontal list of posts with a header and a more-info
     * button. The eight colour values are read up front and follow the same object-before-string
     * rule as the other builders, with white as the default for the background and the button.
     */
    fun bindRecentBlogs(item: DashboardDataItem) {
        val layoutView = inflateSection(R.layout.layout_recent_blogs)
        val parent = layoutView.findViewById<RelativeLayout>(R.id.rl_parent)
        val background = layoutView.findViewById<AmsComposeView>(R.id.acv_recent_blog_background)
        val label = layoutView.findViewById<TextView>(R.id.tv_header_label)
        val recyclerView = layoutView.findViewById<RecyclerView>(R.id.rv_recent_blogs)
        val moreInfo = layoutView.findViewById<CardView>(R.id.cv_more_info)
        val arrow = layoutView.findViewById<ImageView>(R.id.iv_more_info)

        // Get colors from style
        val backgroundColor =  item.style.section_bg_color
        val buttonBgColor =  item.style.section_button_color
        val buttonTextColor =  item.style.section_button_text_color
        val headingColor =  item.style.section_heading_color
        val buttonBgApp = item.style.section_button_color_object
        val buttonTxtApp = item.style.section_button_text_color_object
        val bgApp = item.style.section_bg_color_object
        val headingApp = item.style.section_heading_color_object

        // With no colour object the parent is painted with the plain colour or white; an object
        // with null app_data leaves both backgrounds untouched.
        if (bgApp == null){
            parent.setBackgroundColor(Color.parseColor(backgroundColor ?: "#FFFFFF"))

        } else {
            if (bgApp.app_data != null){
                background.applyBackground(ColorUtils.fromAppData(bgApp.app_data))
            }
        }

        moreInfo.setOnClickListener(MoreInfoClickListener(2, this, item))
        label.text = Html.fromHtml(item.label ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        if (headingApp?.app_data == null){
            label.setTextColor(Color.parseColor(headingColor))
        } else {
            val colors = headingApp.app_data.colors
            if (!colors.isNullOrEmpty()){
                label.setTextColor(Color.parseColor(colors[0].hex ?: "#000000"))
            }
        }
        if (buttonTxtApp?.app_data == null){
            arrow.imageTintList = ColorStateList.valueOf(Color.parseColor(buttonTextColor))
        } else {
            val colors = buttonTxtApp.app_data.colors
            if (!colors.isNullOrEmpty()) {
                arrow.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(colors[0].hex ?: "#000000"))
            }
        }
        if (buttonBgApp?.app_data == null){
            moreInfo.setCardBackgroundColor(Color.parseColor(buttonBgColor ?: "#FFFFFF"))
        } else {
            val colors = buttonBgApp.app_data.colors
            if (!colors.isNullOrEmpty()) {
                moreInfo.setCardBackgroundColor(Color.parseColor(colors[0].hex ?: "#FFFFFF"))
            }
        }

        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager

        val list =  item.value ?: arrayListOf()
        val style = item.style
        val adapter = BlogListAdapter(list, style) { selectedBlog ->
            val enableWebViewInterface = defaultData.theme?.app_settings?.post_settings?.enable_web_view_interface_bool
            // This reads post_settings directly instead of asking ApiData. Only the value 1 opens
            // CustomWebFragment with the post link. null and every other value, such as 0, open
            // DetailFragment with the post id as a string, the rendered title and fromPost true.
            when(enableWebViewInterface) {
                1 -> {
                    val webViewInterface = CustomWebFragment()
                    val bundle = Bundle()
                    bundle.putString("url", selectedBlog.link)
                    webViewInterface.arguments = bundle
                    showFragment(webViewInterface)
                }
                null -> {
                    val postFragment = DetailFragment()
                    val bundle = Bundle()
                    bundle.putString("postId", selectedBlog.id.toString())
                    bundle.putString("postTitle", selectedBlog.title.rendered)
                    bundle.putBoolean("fromPost", true)
                    postFragment.arguments = bundle
                    showFragment(postFragment)
                }
                else  -> {
                    val postFragment = DetailFragment()
                    val bundle = Bundle()
                    bundle.putString("postId", selectedBlog.id.toString())
                    bundle.putString("postTitle", selectedBlog.title.rendered)
                    bundle.putBoolean("fromPost", true)
                    postFragment.arguments = bundle
                    showFragment(postFragment)
                }
            }

        }
        recyclerView.adapter = adapter

        // ViewRunnable gets code 1, the background and the parent, and runs after the list's
        // layout pass.
        recyclerView.post(ViewRunnable(1, background, parent))

        if (item.value.isNullOrEmpty()){
            parent.visibility = View.GONE
        }

        addSeparator()
    }

    var currentText: String = ""

    /**
     * populateDashboard
     * Configures and displays the dashboard screen with the given section data.
     * Handles full-screen WebView display if applicable, otherwise constructs and shows each dashboard section.
     *
     * @param sectionsDashboard The list of dashboard sections with their data and type.
     */
    private fun populateDashboard(sectionsDashboard: DashboardData) {
        // Only sections whose enable is exactly 1 are kept, so the later enable == 1 checks in the
        // branches hold for every section that reaches them.
        val filteredSections = ArrayList<DashboardDataItem>()

        for (section in sectionsDashboard) {
            if (section.enable == 1) {
                filteredSections.add(section)
            }
        }
        // DashboardPositionComparator sets the display order; sortedWith returns a new list and
        // leaves filteredSections in its original order.
        val sortedSections = filteredSections.sortedWith(DashboardPositionComparator())

        // Only two shapes count as a web view dashboard: a single web_view section, or exactly
        // home_header followed by web_view. Example: [home_header, web_view] hands the page to
        // HomeActivity, while [banner, web_view] matches neither and is built section by section.
        val hasWebViewFullScreen = sortedSections.size == 1 &&
                sortedSections[0].style.view_type == "web_view"

        val hasHeaderWithWebView = sortedSections.size == 2 &&
                sortedSections[0].style.view_type == "home_header" &&
                sortedSections[1].style.view_type == "web_view"

        if (sortedSections.isNotEmpty() && (hasWebViewFullScreen || hasHeaderWithWebView)) {
            val lastItem = sortedSections[sortedSections.size - 1]

            // The last section must be web_view with at least one value. Otherwise this branch
            // does nothing and no section is built at all, although the social icons step after
            // the if still runs.
            if (lastItem.style.view_type == "web_view" && !lastItem.getValue().isNullOrEmpty()) {
                val webFragment = CustomWebFragment()
                val bundle = Bundle()
                bundle.putString("url", lastItem.getValue()!![0].target_url)
                bundle.putBoolean("fromBottom", true)

                // The cast requires the host to be HomeActivity and throws ClassCastException
                // otherwise. show_home_header follows HomeActivity.isHomeHeaderEnabled, and
                // disable_webview_header is true either way.
                if ((requireActivity() as HomeActivity).isHomeHeaderEnabled()) {
                    bundle.putBoolean("show_home_header", true)
                    bundle.putBoolean("disable_webview_header", true)
                } else {
                    bundle.putBoolean("show_home_header", false)
                    bundle.putBoolean("disable_webview_header", true)
                }
                bundle.putBoolean("fromBottom", true)

                // HomeActivity is marked as showing a web view dashboard and given both the web
                // fragment and this fragment before navigateTo is called with the web fragment.
                webFragment.arguments = bundle

                (requireActivity() as HomeActivity).isWebViewDashboard = true
                (requireActivity() as HomeActivity).dashboardWebFragment = webFragment
                (requireActivity() as HomeActivity).setDashboardFragment(this)
                (requireActivity() as HomeActivity).navigateTo(webFragment, true)
            }
        } else {

            // Each section is dispatched on style.view_type. The when has no else branch, so an
            // unknown view type adds nothing, not even a separator.
            for (section in sortedSections) {
                val sectionType = section.style.view_type

                when (sectionType) {

                    "page_nx1" -> {
                        if (section.enable == 1) {
                            val view = inflateSection(R.layout.layout_home_pages)
                            val rvPages: RecyclerView =
                                view.findViewById(R.id.rv_pages)
                            val llParent: LinearLayout =
                                view.findViewById(R.id.ll_parent)

                            val rlEdit: RelativeLayout =
                                view.findViewById(R.id.rl_more_pages)

                            var pagesList = section.getValue() ?: ArrayList()
                            if (pagesList.size > 5){
                                pagesList = pagesList.subList(0, 4)
                                rlEdit.visibility = View.VISIBLE
                            }

                            rvPages.layoutManager = LinearLayoutManager(requireContext())
                            // PageAdapter opens pages through a PageOpenHandler that holds this
                            // fragment. An empty page list hides ll_parent, and the more-pages row
                            // uses DashboardItemListener with code 1 and the section. This branch
                            // adds no separator.
                            val adapter = PageAdapter(pagesList, PageOpenHandler(this))
                            rvPages.adapter = adapter

                            if (pagesList.isEmpty())
                                llParent.visibility = View.GONE
                            rlEdit.setOnClickListener(DashboardItemListener(1, this, section))
                        }
                    }

                    "banner" -> {
                        // enable is checked through Logger.isEnabled here, where the other
                        // branches compare it with 1.
                        if (Logger.isEnabled(section.enable)) {
                            val view = inflateSection(R.layout.layout_banner)
                            val llBanner: RelativeLayout = view.findViewById(R.id.ll_banner)
                            val ivBanner: ImageView = view.findViewById(R.id.iv_banner)
                            val tvBanner: TextView = view.findViewById(R.id.tv_banner)
                            val composeView: AmsComposeView = view.findViewById(R.id.ams_compose_view)

                            composeView.post { composeView.requestLayout() }

                            // The banner shows the first value's image_src when the section has
                            // values. Only without values does it fall back to the solid colour,
                            // taking the colour object's app_data before the plain string.
                            if (Logger.hasItems(section.getValue())) {
                                Logger.show(ivBanner)
                                Logger.loadImage(
                                    ivBanner,
                                    section.getValue()!![0].image_src
                                )
                            }
                            else {
                                if (section.style.main_banner_solid_color_object != null && section.style.main_banner_solid_color_object?.app_data != null) {
                                    composeView.applyBackground(ColorUtils.fromAppData(section.style.main_banner_solid_color_object?.app_data))
                                } else if (!section.style.main_banner_solid_color.isNullOrEmpty()) {
                                    llBanner.setBackgroundColor(Color.parseColor(section.style.main_banner_solid_color))
                                }
                            }
                            // Font colour comes from the first colour of the object's app_data
                            // when it has any, black for a null hex; otherwise the plain string is
                            // used when non-empty. With neither, the text keeps its layout colour.
                            if (section.style.main_banner_font_color_object != null && section.style.main_banner_font_color_object?.app_data != null) {
                                if (Logger.hasItems(section.style.main_banner_font_color_object?.app_data?.colors)) {
                                    val colors =
                                        section.style.main_banner_font_color_object?.app_data?.colors
                                    tvBanner.setTextColor(
                                        ColorStateList.valueOf(
                                            Color.parseColor(
                                                colors!![0]?.hex
                                                    ?: "#000000"
                                            )
                                        )
                                    )
                                }
                            } else if (!section.style.main_banner_font_color.isNullOrEmpty()) {
                                tvBanner.setTextColor(
                                    Color.parseColor(section.style.main_banner_font_color)
                                )
                            }
                            tvBanner.text = section.style.main_banner_text

                            if (section.style.main_banner_font_size.length > 0)
                                tvBanner.textSize =
                                    ((section.style.main_banner_font_size.replace("px", "")
                                        .toDouble()) * 1.4).toFloat()

                            // createFromAsset throws when fonts/<name>.ttf is not among the
                            // assets; the exception is printed and the TextView keeps its current
                            // typeface. Example: main_banner_font_name Serif loads
                            // fonts/Serif.ttf.
                            try {
                                if (!section.style.main_banner_font_name.isNullOrEmpty()) {
                                    val typeface: Typeface = Typeface.createFromAsset(
                                        requireContext().assets,
                                        "fonts/" + section.style.main_banner_font_name + ".ttf"
                                    )

                                    tvBanner.typeface = typeface
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Alignment comes from the dashboard_screen theme, not from this
                            // section. flex-end maps to END, flex-start to START, and any other
                            // value, including center, to CENTER_HORIZONTAL; a null value leaves
                            // the layout gravity.
                            defaultData.theme?.dashboard_screen?.main_banner_text_align?.let { textAlign ->
                                tvBanner.gravity = when (textAlign) {
                                    "flex-end" -> Gravity.END
                                    "flex-start" -> Gravity.START
                                    else -> Gravity.CENTER_HORIZONTAL
                                }
                            }
                        }
                    }


                    "web_view" -> {
                        if (section.enable == 1) {
                            // The URL is the first value's target_url. No values or a null target
                            // give an empty URL, and then nothing at all is added for this
                            // section.
                            val url = if (section.getValue().isNullOrEmpty()) {
                                ""
                            } else {
                                section.getValue()?.get(0)?.target_url ?: ""
                            }
                            if (url.isNotEmpty()) {
                                // The FrameLayout gets a generated id so the fragment transaction
                                // can name it as the container; it is added to llContainer before
                                // the transaction is committed.
                                val webViewContainer = FrameLayout(requireContext()).apply {
                                    layoutParams =
                                        FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT
                                        )
                                    id = View.generateViewId()
                                }

                                val customWebFragment = CustomWebFragment().apply {
                                    arguments = Bundle().apply {
                                        putString("url", url)
                                        putBoolean("is_nested_webview", true)
                                        putBoolean("show_home_header", false)
                                        putBoolean("show_free_plan", false)
                                        putBoolean("disable_webview_header", true)

                                    }
                                }
                                binding.llContainer.addView(webViewContainer)

                                // CustomWebFragment is added through parentFragmentManager under
                                // the fixed tag someTag1, and commit schedules the transaction
                                // rather than running it at once. No separator follows this
                                // section.
                                parentFragmentManager.beginTransaction().apply {
                                    add(
                                        webViewContainer.id,
                                        customWebFragment,
                                        "someTag1"
                                    )
                                    commit()
                                }
                            }
                        }
                    }


                    "prod_1xn" -> {
                        // recently_viewed_products, in any letter case, builds the recently viewed
                        // list when enabled. cart builds the cart list, and any other item type
                        // adds nothing.
                        if (section.enable == 1 && section.item_type.equals(
                                "recently_viewed_products",
                                true
                            )
                        ) {
                            addRecentProducts(section)
                        } else if (section.item_type.equals("cart", true)) {
                            bindRecentProducts(section)
                        }
                    }

                    "blog_1xn" -> {
                        if (section.enable == 1) {
                            bindRecentBlogs(section)
                        }
                    }

                    "prod_4x1" -> {
                        if (section.enable == 1) {
                            // Featured products: a vertical list of at most four products drawn by
                            // ProductCardBinder, with a divider below each row, hidden when the
                            // section has no products.
                            val view = inflateSection(R.layout.layout_featured_products)

                            val rlParent: RelativeLayout = view.findViewById(R.id.rl_parent)
                            val acvBackground: AmsComposeView =
                                view.findViewById(R.id.acv_featured_product_background)
                            val tvHeaderLabel: TextView = view.findViewById(R.id.tv_header_label)
                            val rv: RecyclerView = view.findViewById(R.id.rv_featured_products)
                            val cvMoreInfo: CardView = view.findViewById(R.id.cv_more_info)
                            val ivMoreInfo: ImageView = view.findViewById(R.id.iv_more_info)

                            // The background falls back to white when section_bg_color is null; a
                            // colour object without app_data leaves both backgrounds as laid out.
                            if (section.style.section_bg_color_object == null) {
                                rlParent.setBackgroundColor(Color.parseColor(section.style.section_bg_color ?: "#FFFFFF"))
                            } else {
                                section.style.section_bg_color_object?.app_data?.let { appData ->
                                    acvBackground.applyBackground(ColorUtils.fromAppData(appData))
                                }
                            }

                            cvMoreInfo.setOnClickListener(SectionClickListener(2, this, section))

                            tvHeaderLabel.text =
                                Html.fromHtml(section.label ?: "", Html.FROM_HTML_MODE_LEGACY).toString()

                            if (section.style.section_heading_color_object?.app_data == null) {
                                tvHeaderLabel.setTextColor(Color.parseColor(section.style.section_heading_color))
                            } else {
                                if (section.style.section_heading_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_heading_color_object?.app_data?.colors
                                    tvHeaderLabel.setTextColor(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#000000"
                                        )
                                    )
                                }
                            }


                            if (section.style.section_button_text_color_object?.app_data == null) {
                                ivMoreInfo.imageTintList = ColorStateList.valueOf(Color.parseColor(section.style.section_button_text_color))
                            } else {
                                if (section.style.section_button_text_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_button_text_color_object?.app_data?.colors
                                    ivMoreInfo.imageTintList = ColorStateList.valueOf(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#000000"
                                        )
                                    )
                                }
                            }


                            if (section.style.section_button_color_object?.app_data == null) {
                                cvMoreInfo.setCardBackgroundColor(Color.parseColor(section.style.section_button_color ?: "#FFFFFF"))
                            } else {
                                if (section.style.section_button_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_button_color_object?.app_data?.colors
                                    cvMoreInfo.setCardBackgroundColor(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#FFFFFF"
                                        )
                                    )
                                }
                            }




                            rv.layoutManager = LinearLayoutManager(requireContext())
                            var itemsList = section.getValue() ?: ArrayList()
                            // Longer lists are cut to their first four entries through subList,
                            // which shares storage with the section's list; seven products show
                            // the first four.
                            if (itemsList.size > 4) itemsList = itemsList.subList(0, 4)
                            rv.adapter = SimpleListAdapter(
                                R.layout.layout_item_featured_product,
                                itemsList,
                                ProductCardBinder(this)
                            )


                            // MinHeightRunnable gets code 0 here, where bindBlogBanner passes 1,
                            // and is posted so it runs after the list's layout pass.
                            rv.post(MinHeightRunnable(acvBackground, rlParent, 0))

                            val divider = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
                            divider.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
                            rv.addItemDecoration(divider)

                            if(section.getValue().isNullOrEmpty()) rlParent.visibility = View.GONE

                            addSeparator()

                        }
                    }


                    "blog_cat_2x2" -> {
                        if (section.enable == 1) {
                            bindBlogCategories(section)
                        }
                    }


                    "prod_1_2" -> {
                        if (section.enable == 1) {
                            bindNewProducts(section)
                        }
                    }


                    "cate_2xn" -> {
                        if (section.enable == 1) {
                            renderProductCategories(section)
                        }
                    }


                    "blog_2x2" -> {
                        if (section.enable == 1) {
                            renderPopularBlogs(section)
                        }
                    }

                    "blog_banner" -> {
                        if (section.enable == 1) {
                            bindBlogBanner(section)
                        }
                    }

                    "prod_2x2" -> {
                        if (section.enable == 1) {
                            // Sale products: at most four products in a two-column grid, two rows
                            // of two, drawn by ProductItemBinder, which also receives the
                            // RecyclerView. Its more-info button uses SectionClickListener with
                            // code 1.
                            val view = inflateSection(R.layout.layout_sale_products)

                            val rlParent: RelativeLayout = view.findViewById(R.id.rl_parent)
                            val acvBackground: AmsComposeView =
                                view.findViewById(R.id.acv_sale_products_background)

                            val acvItemBackground: AmsComposeView =
                                view.findViewById(R.id.acv_sale_product_item_background)
                            val cvProduct: CardView =
                                view.findViewById(R.id.cv_product)

                            val rv: RecyclerView = view.findViewById(R.id.rv_sale_product)
                            val tvHeaderLabel: TextView = view.findViewById(R.id.tv_header_label)
                            val cvMoreInfo: CardView = view.findViewById(R.id.cv_more_info)
                            val ivMoreInfo: ImageView = view.findViewById(R.id.iv_more_info)
                            cvMoreInfo.setOnClickListener(SectionClickListener(1, this, section))


                            if (section.style.section_bg_color_object == null) {
                                rlParent.setBackgroundColor(Color.parseColor(section.style.section_bg_color ?: "#FFFFFF"))
                            } else {
                                acvBackground.applyBackground(ColorUtils.fromAppData(section.style.section_bg_color_object?.app_data))
                            }


                            // The cv_product card takes the plain button colour, or white, when
                            // there is no colour object. With one, its app_data is drawn on the
                            // item background view instead, and a null app_data changes neither.
                            if (section.style.section_button_color_object == null) {
                                cvProduct.setCardBackgroundColor(Color.parseColor(section.style.section_button_color
                                    ?: "#FFFFFF"))
                            } else if (section.style.section_button_color_object?.app_data != null) {
                                acvItemBackground.applyBackground(ColorUtils.fromAppData(section.style.section_button_color_object?.app_data))
                            }


                            tvHeaderLabel.text =
                                Html.fromHtml(section.label ?: "", Html.FROM_HTML_MODE_LEGACY).toString()

                            if (section.style.section_heading_color_object?.app_data == null) {
                                tvHeaderLabel.setTextColor(Color.parseColor(section.style.section_heading_color))
                            } else {
                                if (section.style.section_heading_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_heading_color_object?.app_data?.colors
                                    tvHeaderLabel.setTextColor(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#000000"
                                        )
                                    )
                                }
                            }


                            if (section.style.section_button_text_color_object?.app_data == null) {
                                ivMoreInfo.imageTintList = ColorStateList.valueOf(Color.parseColor(section.style.section_button_text_color))
                            } else {
                                if (section.style.section_button_text_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_button_text_color_object?.app_data?.colors
                                    ivMoreInfo.imageTintList = ColorStateList.valueOf(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#000000"
                                        )
                                    )
                                }
                            }


                            if (section.style.section_button_color_object?.app_data == null) {
                                cvMoreInfo.setCardBackgroundColor(Color.parseColor(section.style.section_button_color
                                    ?: "#FFFFFF"))
                            } else {
                                if (section.style.section_button_color_object?.app_data?.colors?.isNotEmpty() == true) {
                                    val colors =
                                        section.style.section_button_color_object?.app_data?.colors
                                    cvMoreInfo.setCardBackgroundColor(
                                        Color.parseColor(
                                            colors!![0]?.hex
                                                ?: "#FFFFFF"
                                        )
                                    )
                                }
                            }




                            var itemsList = section.getValue() ?: ArrayList()
                            if (itemsList.size > 4) itemsList = itemsList.subList(0, 4)
                            rv.layoutManager = GridLayoutManager(requireContext(), 2)
                            rv.adapter =
                                SimpleListAdapter(
                                    R.layout.layout_item_sale_product,
                                    itemsList,
                                    ProductItemBinder(this, rv)
                                )
                            rv.post(ViewRunnable(2, acvBackground, rlParent))

                            // Horizontal and vertical decorations with the same drawable draw
                            // lines in both directions of the grid; each !! throws
                            // NullPointerException if bg_grid_divider cannot be loaded.
                            val divider1 = DividerItemDecoration(requireContext(), LinearLayoutManager.HORIZONTAL)
                            divider1.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
                            rv.addItemDecoration(divider1)

                            val divider = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
                            divider.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
                            rv.addItemDecoration(divider)

                            if(section.getValue().isNullOrEmpty()) rlParent.visibility = View.GONE

                            addSeparator()
                        }
                    }
                }
            }
        }


        // Runs after the sections, whichever branch was taken. Each social icon is shown only when
        // its link is non-empty, and the row is shown when at least one icon is visible. With only
        // the youtube link set, one icon and the row appear; with no links object, the row is
        // hidden.
        if (defaultData.theme?.app_settings?.app_social_links != null) {

            val binding = binding as HomeBinding
            defaultData.theme?.app_settings?.app_social_links?.let { appSocialLinks ->
                Logger.setVisible(binding.ivFacebook, !appSocialLinks.facebook.isNullOrEmpty())
                Logger.setVisible(binding.ivGoogle, !appSocialLinks.google.isNullOrEmpty())
                Logger.setVisible(binding.ivLinkedin, !appSocialLinks.linkedin.isNullOrEmpty())
                Logger.setVisible(binding.ivInstagram, !appSocialLinks.instagram.isNullOrEmpty())
                Logger.setVisible(binding.ivTwitter, !appSocialLinks.twitter.isNullOrEmpty())
                Logger.setVisible(binding.ivPinterest, !appSocialLinks.pintrest.isNullOrEmpty())
                Logger.setVisible(binding.ivYoutube, !appSocialLinks.youtube.isNullOrEmpty())
                Logger.setVisible(binding.ivTumblr, !appSocialLinks.tumblr.isNullOrEmpty())
            }
            binding.llSocialIcons.visibility =
                if (listOf(
                        binding.ivFacebook,
                        binding.ivGoogle,
                        binding.ivLinkedin,
                        binding.ivInstagram,
                        binding.ivTwitter,
                        binding.ivPinterest,
                        binding.ivYoutube,
                        binding.ivTumblr
                    ).any { it.visibility == View.VISIBLE }
                ) View.VISIBLE
            else View.GONE
        } else {
            binding.llSocialIcons.visibility = View.GONE
        }
    }

    /**
     * Decides whether search opens for products or posts. onViewCreated sets it to true when
     * product search is enabled for a service other than 4, and each right-button action
     * overwrites it from show_product_search_bool.
     */
    var isLoaded = false

    /**
     * Opens a product. On the native path it first records the product with
     * addRecentlyViewedProduct, passing buttonTitle or an empty string. Only
     * enable_web_view_interface_bool equal to 1 together with a non-empty permalink opens
     * CustomWebFragment, and that path records nothing. A null setting, any other value such as 0,
     * or 1 with an empty permalink all open ProductDetailFragment with product_id.
     */
    fun openProductDetail(
        product: Value,
        buttonTitle: String? = null
    ) {
        when (defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool) {
            null -> {
                /*Add product to recently Viewed*/
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.instance!!.addRecentlyViewedProduct(
                    requireContext(), product, buttonTitle ?: ""
                )
                val productDetailFragment = ProductDetailFragment()
                val bundle = Bundle()
                bundle.putInt("product_id", product.id)
                productDetailFragment.arguments = bundle
                showFragment(productDetailFragment)

            }

            else -> {
                when (defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool?.toInt()) {
                    null -> {}

                    1 -> {
                        if (product.permalink.isNullOrEmpty()) {
                            /*Add Product To Recently Viewed*/
                            if (ApiData.instance == null) {
                                ApiData.instance = ApiData()
                            }
                            ApiData.instance!!.addRecentlyViewedProduct(
                                requireContext(), product, buttonTitle ?: ""
                            )
                            val productDetailFragment = ProductDetailFragment()
                            val bundle = Bundle()
                            bundle.putInt("product_id", product.id)
                            productDetailFragment.arguments = bundle
                            showFragment(productDetailFragment)
                        } else {
                            val customWebFragment = CustomWebFragment()
                            val bundle = Bundle()
                            bundle.putString("url", product.permalink)
                            customWebFragment.arguments = bundle
                            showFragment(customWebFragment)
                        }
                    }

                    else -> {
                        /*Add Product To Recently Viewed*/
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        ApiData.instance!!.addRecentlyViewedProduct(
                            requireContext(), product, buttonTitle ?: ""
                        )
                        val productDetailFragment = ProductDetailFragment()
                        val bundle = Bundle()
                        bundle.putInt("product_id", product.id)
                        productDetailFragment.arguments = bundle
                        showFragment(productDetailFragment)
                    }
                }
            }
        }
    }

    /**
     * The count comes from the stored cart: an empty cart hides the title bar badge, and any other
     * count shows it, e.g. 3 items show "3". HomeActivity's badge gets the count in both cases, so
     * the cast requires the fragment to be attached to HomeActivity.
     */
    fun updateCartBadge() {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val cartProducts = ApiData.getCartProducts(requireContext())
        if (cartProducts.size == 0) {
            binding.amsTitleBar.setCartBadge(
                View.GONE, cartProducts.size.toString()
            )
            (activity as HomeActivity).setCartBadge(cartProducts.size.toString())
        } else {
            binding.amsTitleBar.setCartBadge(
                View.VISIBLE, cartProducts.size.toString()
            )
            (activity as HomeActivity).setCartBadge(cartProducts.size.toString())
        }
    }

    /*Title Bar Action*/
    override fun onTitleBarAction(action: AMSTitleBar.RightButton) {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        isLoaded = ApiData.getDefaultData(requireContext())
            .theme?.app_settings?.product_settings?.show_product_search_bool == 1
        when (action) {
            AMSTitleBar.RightButton.NONE -> Unit
            AMSTitleBar.RightButton.SEARCH -> {
                val searchFragment = SearchFragment()
                val bundle = Bundle()
                bundle.putBoolean("fromSearch", true)
                if (isLoaded) {
                    bundle.putBoolean("search_product", true)
                } else {
                    bundle.putBoolean("search_post", true)
                }
                searchFragment.arguments = bundle
                showFragment(searchFragment)
            }

            AMSTitleBar.RightButton.SIGN_IN, AMSTitleBar.RightButton.OTHER_TEXT, AMSTitleBar.RightButton.WISH -> Unit
            AMSTitleBar.RightButton.CART -> {
                showFragment(CartFragment())
            }
        }
    }

    /**
     * Matches the clicked view's id against the eight icons and opens the matching link, passing
     * an empty string for a null link. Nothing happens when the view is null or the theme has no
     * social links.
     */
    override fun onClick(v: View?) {
        v?.let { view ->
            defaultData.theme?.app_settings?.app_social_links?.let {
                when (view.id) {
                    R.id.iv_facebook -> {
                        AppUtils.openLink(requireContext(), link = it.facebook ?: "")
                    }

                    R.id.iv_instagram -> {
                        AppUtils.openLink(requireContext(), link = it.instagram ?: "")
                    }

                    R.id.iv_twitter -> {
                        AppUtils.openLink(requireContext(), link = it.twitter ?: "")
                    }

                    R.id.iv_youtube -> {
                        AppUtils.openLink(requireContext(), link = it.youtube ?: "")
                    }

                    R.id.iv_tumblr -> {
                        AppUtils.openLink(requireContext(), link = it.tumblr ?: "")
                    }

                    R.id.iv_linkedin -> {
                        AppUtils.openLink(requireContext(), link = it.linkedin ?: "")
                    }

                    R.id.iv_pinterest -> {
                        AppUtils.openLink(requireContext(), link = it.pintrest ?: "")
                    }

                    R.id.iv_google -> {
                        AppUtils.openLink(requireContext(), link = it.google ?: "")
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Scoped to the host activity through activityViewModels, so other fragments in that activity
     * share this instance; its isLoading and isError values drive the refresh observers in
     * onViewCreated.
     */
    val productDetailViewModel: ProductDetailViewModel by activityViewModels()
    /**
     * Set by addRecentProducts before it assigns mRecentlyAddedProductAdapter; the isLoading
     * observer reads it only when that adapter is non-null.
     */
    lateinit var mRecentlyAddedProductLayoutParent: RelativeLayout
    /**
     * Sets the screen up in a fixed order: defaultData and the title bar first, then showRating
     * and currency from the settings, then the dashboard from cache or network. After that come
     * the observers, social icon clicks, cart badge, ads and the user profile request.
     * defaultData, showRating and currency must be set before populateDashboard runs, because the
     * section builders read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ApiData.Companion.instance == null) {
            ApiData.Companion.instance = ApiData()
        }
        defaultData = ApiData.Companion.getDefaultData(requireContext())

        // At most one SEARCH button is added. Service 4 looks only at is_enable_posts_search. Any
        // other service prefers is_enable_products_search, which also sets isLoaded, and falls
        // back to posts search. Example: products 0 and posts 1 add SEARCH and leave isLoaded
        // false.
        val buttons = ArrayList<AMSTitleBar.RightButton>()
        if (defaultData.service == 4) {
            if (defaultData.theme?.dashboard_screen?.is_enable_posts_search != null && defaultData.theme?.dashboard_screen?.is_enable_posts_search?.toInt() == 1) {
                buttons.add(AMSTitleBar.RightButton.SEARCH)
            }
        } else {
            if (defaultData.theme?.dashboard_screen?.is_enable_products_search != null && defaultData.theme?.dashboard_screen?.is_enable_products_search?.toInt() == 1) {
                isLoaded = true
                buttons.add(AMSTitleBar.RightButton.SEARCH)
            }
            if (!isLoaded) {
                if (defaultData.theme?.dashboard_screen?.is_enable_posts_search != null && defaultData.theme?.dashboard_screen?.is_enable_posts_search?.toInt() == 1) {
                    buttons.add(AMSTitleBar.RightButton.SEARCH)
                }
            }
        }

        // CART is added only when the login module is not disabled and service is neither 4 nor 2;
        // setRightButton then receives the list, which may be empty.
        val isLoginDisabled = defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module == 1
        if (!isLoginDisabled) {
            if (defaultData.service != 4 && defaultData.service != 2) {
                buttons.add(AMSTitleBar.RightButton.CART)
            }
        }
        binding.amsTitleBar.setRightButton(buttons)


        if (!defaultData.theme?.base_style?.header_app_name.isNullOrEmpty()) {
            binding.amsTitleBar.setTitleBarHeading(defaultData.theme?.base_style?.header_app_name!!)
        }

        if (ApiData.Companion.instance == null) {
            ApiData.Companion.instance = ApiData()
        }
        val settingsData = ApiData.Companion.getSettingsData(requireContext())

        // The loop does not stop at a match, so if an id appears twice the later entry wins.
        // Example: woocommerce_enable_reviews set to "no" leaves showRating false.
        if (settingsData != null) {
            for (i in settingsData.indices) {
                if (settingsData[i].id == "woocommerce_enable_reviews") {
                    showRating = settingsData[i].value == "yes"
                }
                if (settingsData[i].id == "woocommerce_stock_format") {
                    currency = settingsData[i].value.toString()
                }
            }
        }

        arguments?.let { args ->
            try {
                // Only a fromBottom argument set to true changes the title bar. A null
                // is_enable_header gives MENU; 1 gives MENU when HomeActivity has a side menu and
                // NONE otherwise; any other value hides the title bar. Any exception here, such as
                // from a host that is not HomeActivity, is printed and skipped.
                if (args.containsKey("fromBottom")) {
                    if (args.getBoolean("fromBottom")) {
                        if (defaultData.theme?.dashboard_screen?.is_enable_header == null) {
                            binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                        } else {
                            if (defaultData.theme?.dashboard_screen?.is_enable_header?.toInt() == 1) {
                                val homeActivity = requireActivity() as HomeActivity
                                if (homeActivity.hasSideMenu()) {
                                    binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                                } else {
                                    binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                                }
                            } else {
                                binding.amsTitleBar.setTitleVisibility(View.GONE)
                            }
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        binding.amsTitleBar.setTitleBarListener(this)
        // The shimmer starts before the data is checked. The cached path below stops and hides it
        // at once, while a network load keeps it running until the dashboardData observer fires.
        binding.shimmerViewContainer.startShimmer()
        binding.shimmerViewContainer.show()

        if (ApiData.Companion.instance == null) {
            ApiData.Companion.instance = ApiData()
        }
        var dashboardData = ApiData.Companion.getDashboardData(requireContext())
        // A cached dashboard is rendered at once without a request; only when isNotNull reports
        // nothing cached does loadDashboard ask the view model. Swiping to refresh always calls
        // loadDashboard.
        if (!dashboardData.isNotNull()) {
            loadDashboard()
        } else {
            binding.swipeRefresh.isRefreshing = false
            binding.shimmerViewContainer.stopShimmer()
            binding.shimmerViewContainer.hide()
            binding.llContainer.show()
            populateDashboard(dashboardData!!)
        }
        // Every result stops the spinner and shimmer first. Success hides the timeout image,
        // stores the dashboard in ApiData and renders it. Failure shows the timeout image and
        // hides the content. A null result changes nothing.
        viewModel.dashboardData.observe(viewLifecycleOwner) { result ->

            result?.let { result ->
                binding.swipeRefresh.isRefreshing = false
                binding.shimmerViewContainer.stopShimmer()
                binding.shimmerViewContainer.visibility = View.GONE
                binding.llContainer.visibility = View.VISIBLE
                when (result) {
                    is ApiResult.Success -> {
                        binding.ivTimeout.visibility = View.GONE
                        var dashboardData = result.value
                        if (ApiData.Companion.instance == null) {
                            ApiData.Companion.instance = ApiData()
                        }
                        ApiData.Companion.saveDashboardData(requireContext(), dashboardData)
                        populateDashboard(dashboardData)
                    }

                    is ApiResult.Failure -> {
                        binding.ivTimeout.visibility = View.VISIBLE
                        binding.ivTimeout.setImageResource(R.drawable.ic_api_timeout)
                        binding.llContainer.visibility = View.GONE
                        binding.shimmerViewContainer.visibility = View.GONE
                    }
                }
            }

        }

        binding.swipeRefresh.setOnRefreshListener {
            loadDashboard()
        }

        // Refresh the recently viewed products when the shared view model signals a change
        productDetailViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading!!) {
                if (mRecentlyAddedProductAdapter != null) {
                    if (ApiData.Companion.instance == null) {
                        ApiData.Companion.instance = ApiData()
                    }
                    val recentProducts = ApiData.Companion.getRecentlyViewedProducts(requireContext())
                    mRecentlyAddedProductAdapter!!.updateItems(recentProducts)
                    val s = mRecentlyAddedProductLayoutParent
                    if (recentProducts.isNotEmpty()) {
                        s.visibility = View.VISIBLE
                    } else {
                        s.visibility = View.GONE
                    }
                }
            }
        }

        productDetailViewModel.isError.observe(viewLifecycleOwner) { isError ->
            if (isError!!) {
                if (cartItems != null) {
                    if (ApiData.Companion.instance == null) {
                        ApiData.Companion.instance = ApiData()
                    }
                    val cartProducts = ApiData.Companion.getCartProducts(requireContext())
                    cartItems!!.updateItems(cartProducts)
                    val s = mCartLayoutParent
                    if (cartProducts.isNotEmpty()) {
                        s.visibility = View.VISIBLE
                    } else {
                        s.visibility = View.GONE
                    }
                }
            }
        }
        val facebook = binding.ivFacebook
        val google = binding.ivGoogle
        val linkedin = binding.ivLinkedin
        val instagram = binding.ivInstagram
        val twitter = binding.ivTwitter
        val pinterest = binding.ivPinterest
        val youtube = binding.ivYoutube
        val tumblr = binding.ivTumblr
        // All eight icons route to onClick, which picks the link by view id.
        var views = arrayOf(facebook, google, linkedin, instagram, twitter, pinterest, youtube, tumblr)
        for (view in views) {
            view.setOnClickListener(this)
        }
        // Sets the badges from the stored cart once at start; after that, updateCartQuantity and
        // the isError observer keep them current.
        updateCartBadge()



        // Repeats updateCartBadge's rule on each true isError: a count of 0 hides the title bar
        // badge, any other count shows it, and HomeActivity always receives the count.
        productDetailViewModel.isError.observe(viewLifecycleOwner) { isError ->
            if (isError!!) {
                if (ApiData.Companion.instance == null) {
                    ApiData.Companion.instance = ApiData()
                }
                val cartProducts = ApiData.Companion.getCartProducts(requireContext())
                var size = cartProducts.size
                if (size == 0) {
                    binding.amsTitleBar.setCartBadge(View.GONE, size.toString())
                    (activity as HomeActivity).setCartBadge(size.toString())
                } else {
                    binding.amsTitleBar.setCartBadge(View.VISIBLE, size.toString())
                    (activity as HomeActivity).setCartBadge(size.toString())
                }

            }
        }
        requireActivity()
        val implementationVersion = defaultData.theme?.app_monetization?.implementation_version
        // Any implementation_version other than null, empty or "1" hands both ad slots to
        // AdLoader. Otherwise the per-page monetization toggle is consulted.
        if (!implementationVersion.isNullOrEmpty() && implementationVersion != "1") {

            AdLoader(requireActivity())
                .loadAds(requireActivity(), defaultData, "home_screen", binding.llAdTop, binding.llAdBottom)
        } else {
            val androidMonetization = defaultData.theme?.app_monetization?.android
            if (androidMonetization != null) {
                val dashboardPageToggle = androidMonetization.dashboard_page_toggle
                if (dashboardPageToggle != null && dashboardPageToggle.toInt().isEnabled()) {
                    val dashboardPageAds = androidMonetization.dashboard_page_ads
                    if (dashboardPageAds != null && dashboardPageAds.isNotNull()) {
                        val listItemAd = dashboardPageAds.first()
                        // The first dashboard page ad is read but not displayed here
                        requireActivity()
                        listItemAd.ad_unit_id
                        listItemAd.ad_position
                    }
                }
            }
        }


        if (ApiData.Companion.instance == null) {
            ApiData.Companion.instance = ApiData()
        }
        val loginData = ApiData.Companion.getLoginData(requireContext())
        // A profile request is sent only when login data exists with a non-empty access token. The
        // header value is token_type, a space, then access_token. The profile URL is read with !!,
        // so a missing api_ams_wc_get_user_profile entry throws NullPointerException.
        if (loginData != null && loginData.access_token.length > 0) {
            if (ApiData.Companion.instance == null) {
                ApiData.Companion.instance = ApiData()
            }
            val defaultData = ApiData.Companion.getDefaultData(requireContext())
            if (ApiData.Companion.instance == null) {
                ApiData.Companion.instance = ApiData()
            }
            val loginDAta = ApiData.Companion.getLoginData(requireContext())
            val homeViewModel = viewModel
            val url = defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!
            val accessToken = loginDAta?.token_type + " " + loginDAta?.access_token
            homeViewModel.viewModelScope.launch {
                homeViewModel.getUserProfile(url, accessToken)
            }
        }
        // Any emission hides the progress bar. Success stores the profile as Gson JSON through
        // ApiData.saveUserProfileData; any other result is only logged.
        viewModel.userProfileData.observe(viewLifecycleOwner) { result ->
            binding.progressBar.visibility = View.GONE
            result?.let { result ->
                when (result) {

                    is ApiResult.Success -> {
                        if (ApiData.Companion.instance == null) {
                            ApiData.Companion.instance = ApiData()
                        }
                        ApiData.saveUserProfileData(requireContext(), Gson().toJson(result.value))
                    }

                    else -> {
                        printLog("UserProfileError-------->", "Error")
                    }
                }
            }

        }

    }

    /**
     * Non-null once bindRecentProducts has run; the isError observer uses it to swap in the
     * current cart list.
     */
    var cartItems: SimpleListAdapter<CartProductItem>? = null

    fun onCartRefresh() {
    }

    /**
     * Non-null once addRecentProducts has run; the isLoading observer uses it to swap in the
     * current recently viewed list.
     */
    var mRecentlyAddedProductAdapter: SimpleListAdapter<Value>? = null

    /**
     * Builds the recently viewed products list from the same layout as the cart section, with the
     * show-all button hidden. Its items are the products recorded by openProductDetail, read once
     * here and reloaded by the isLoading observer.
     */
    @SuppressLint("SetTextI18n")
    fun addRecentProducts(dashBoardItem: DashboardDataItem) {
        val response: View = inflateSection(R.layout.layout_recent_products)
        mRecentlyAddedProductLayoutParent =
            response.findViewById<View>(R.id.rl_parent) as RelativeLayout
        val imbBackground = response
            .findViewById<AmsComposeView>(R.id.acv_recent_product_background)
        val tvHeading = response.findViewById<TextView>(R.id.tv_header_label)
        val rvRecentProducts =
            response.findViewById<RecyclerView>(R.id.rv_recent_products)
        val cvShowAll = response.findViewById<CardView>(R.id.cv_more_info)
        cvShowAll.visibility = View.GONE

        // The background uses the plain colour, or white, when there is no colour object; with
        // one, its app_data, if present, goes to setBackgroundColors.
        if (dashBoardItem.style.section_bg_color_object == null) {
            mRecentlyAddedProductLayoutParent.setBackgroundColor(Color.parseColor(
                dashBoardItem.style.section_bg_color ?: "#FFFFFF"
            ))
        } else {
            if (dashBoardItem.style.section_bg_color_object?.app_data != null) {
                imbBackground.setBackgroundColors(
                    ColorUtils.fromAppData(
                        dashBoardItem.style.section_bg_color_object.app_data
                    )
                )
            }
        }

        tvHeading.text = Html.fromHtml(dashBoardItem.label ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        if (dashBoardItem.style.section_heading_color_object?.app_data == null) {
            tvHeading.setTextColor(Color.parseColor(dashBoardItem.style.section_heading_color))
        } else {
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

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val mRecentlyAddedProductList = ApiData.instance!!.getRecentlyViewedProducts(requireContext())
        rvRecentProducts.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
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
                // Each item gets the discount badge, the section button colour on its card, its
                // first image, stock text, name, rating and prices, and a DashboardClickListener
                // with code 2 and the product.
                updateDiscountBadge(this, value, cvProductPercentage, tvDiscountPercent)

                if (dashBoardItem.style.section_button_color_object == null) {
                    if (!dashBoardItem.style.section_button_color.isNullOrEmpty()) {
                        cvParent.setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(dashBoardItem.style.section_button_color)))
                    }
                } else {
                    cvUpDown.setBackgroundColors(
                        ColorUtils.fromAppData(
                            dashBoardItem.style.section_button_color_object.app_data
                        )
                    )
                }

                if (value.images?.isNotEmpty() == true) {
                    ivBackground.loadImage((value.images[0] as Image).src)
                }
                val (qtyText, isStock) = AppUtils.getStockStatus(requireContext(), value, currency)
                if (!qtyText.isNullOrEmpty()) {
                    tvProductQuantity.text = qtyText
                    if (isStock) {
                        tvProductQuantity.setTextColor(requireContext().getColor(R.color.in_stock))
                    } else {
                        tvProductQuantity.setTextColor(requireContext().getColor(R.color.out_of_stock))
                    }
                }
                // Unlike the cart section, the quantity view's visibility follows the stock text
                // itself: empty or null text hides it.
                tvProductQuantity.visibleIf(!(qtyText.isNullOrEmpty()))
                tvProductName.text = parseHtml(value.name)

                llRatingBar.visibleIf(showRating)
                ratingBar.rating = parseRating(value.average_rating)
                tvReview.text = "(${value.rating_count})"

                val priceInfo = AppUtils.getProductPrices(value, defaultData)
                val regularPrice = AppUtils.getProductPrices(value, defaultData).first
                    .replace(CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol), "")
                val salePrice = AppUtils.getProductPrices(value, defaultData).second
                    .replace(CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol), "")

                val regularPriceFloat = regularPrice.toFloatOrNull()
                val salePriceFloat = salePrice.toFloatOrNull()

                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                // settingsData!! throws NullPointerException when no settings are cached. The
                // struck-through old price appears only when the regular price is non-empty, the
                // product is on sale and parsePriceValue of the regular price is not 0.0, so a
                // regular price worth zero hides it.
                val settingsData = ApiData.instance!!.getSettingsData(requireContext())
                val currencySymbol = CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)

                val regularPriceText = AppUtils.formatPrice(priceInfo.first, settingsData!!, currencySymbol)
                var salePriceText = AppUtils.formatPrice(priceInfo.second, settingsData, currencySymbol)

                val percentage = AppUtils.parsePriceValue(priceInfo.first, settingsData,
                        CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
                if (priceInfo.first.isNotEmpty() && value.on_sale && percentage != 0.0) {
                    tvOldProductPrice.show()
                    tvOldProductPrice.setStrikeThroughText(regularPriceText)
                } else {
                    tvOldProductPrice.hide()
                }

                // The current price is always shown, whether or not the old price is.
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
        rvRecentProducts.post(
            ViewPostRunnable(
                2,
                imbBackground,
                this
            )
        )
        // An empty list hides the section without removing it; the isLoading observer shows it
        // again once products have been viewed.
        if (mRecentlyAddedProductList.isEmpty()) mRecentlyAddedProductLayoutParent.visibility = View.GONE
        addSeparator()
    }

    fun addSeparator() {
        val line = View(requireContext())
        line.layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.MATCH_PARENT, 1
        )
        line.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.home_views_separator))
        binding.llContainer.addView(line)
    }

    /**
     * Starts a network load of the dashboard. The social icon row is hidden first and shown again
     * by populateDashboard if there are links. With a network, the shimmer and content are shown
     * and the view model is asked for the async dashboard URL, read with !!; the result arrives
     * through the dashboardData observer. Without one, the no-internet image replaces the content
     * and the refresh spinner stops.
     */
    fun loadDashboard() {
        binding.llSocialIcons.hide()

        if (AppUtils.isNetworkAvailable(
                requireContext()
            )
        ) {
            binding.shimmerViewContainer.startShimmer()
            binding.shimmerViewContainer.show()
            binding.ivTimeout.hide()
            binding.llContainer.show()
            binding.shimmerViewContainer.startShimmer()
            val homeViewModel = viewModel as HomeViewModel
            homeViewModel.loadDashboard(defaultData.api_version_info?.api_ams_wc_get_async_dashboard?.apiUrl!!)
        } else {
            binding.ivTimeout.show()
            binding.ivTimeout.setImageResource(R.drawable.img_no_internet)
            binding.llContainer.hide()
            binding.shimmerViewContainer.hide()
            binding.swipeRefresh.isRefreshing = false
        }
    }
}
