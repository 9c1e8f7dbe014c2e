/*
 * Shows one store product with its image pager, prices, stock, HTML descriptions, reviews, reward
 * points and related products, and adds it to the cart. onViewCreated reads cached default and
 * settings data from the ApiData singleton, binds any product kept in lastViewed, then requests
 * fresh details; LiveData observers rebind the views as product, variation, review and points
 * results arrive. For variable products, filterVariations narrows the variation maps to one match,
 * rewrites viewModel.product's id and parent_id and calls bindVariation. Each bind ends in
 * updateAddToCartButton, which sets the button's text, colour and click target; addToCart and
 * updateCartItem write to the ApiData cart and refresh both badges.
 */
package app.ui

import app.utils.KoinHelper
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.bumptech.glide.Glide
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Attribute
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.productDetail.ProductDetailsImageModel
import com.lantaren.app877.network.models.rewards.RewardsData
import com.lantaren.app877.network.models.settings.SettingsData
import com.lantaren.app877.network.models.variations.VariationsData
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.android.material.tabs.TabLayoutMediator

import app.ads.AdManager
import app.base.BaseFragment
import app.base.SimpleListAdapter
import app.utils.CurrencyUtils
import com.lantaren.app877.databinding.ProductDetailBinding
import app.utils.Logger
import app.session.AppSession
import app.network.api.ApiResult
import app.network.api.ApiService

import model.AlphaColorStyle as ColorValue
import model.ColorStyle as ColorModel
import app.ads.AdLoader
import app.utils.AnimationEndListener
import app.utils.AppUtils
import app.viewmodel.ProductDetailViewModel
import app.viewmodel.ProductViewModel
import app.viewmodel.CartViewModel2
import app.repository.ProductDetailsRepository
import app.adapters.DetailPhotoAdapter
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.ui.settings.GridItemCallback
import app.ui.settings.GridLoadStateListener
import app.ui.settings.ListItemCallback
import app.ui.settings.ListLoadStateListener
import app.model.ItemPosition as PostItemPosition
import app.ui.settings.PostListAdapter
import app.ui.settings.PostListListener

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import java.net.URLEncoder
import java.util.Locale

/**
 * getViewModelClass and inflateBinding below give BaseFragment the view model class and layout
 * binding, reached here as viewModel and binding. The fragment is also handed to the paged
 * related-products view and the title bar as their listener.
 */
class ProductDetailFragment : BaseFragment<ProductViewModel, ProductDetailBinding, ProductDetailsRepository>(),
    PostListListener, TitleBarListener, AppSession {

    override fun getViewModelClass(): Class<ProductViewModel> =
        ProductViewModel::class.java

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ProductDetailBinding.inflate(inflater, container, false)
    /**
     * Set to true once a loaded product has type "variable"; nothing in this class sets it back to
     * false.
     */
    private var isVariableProduct = false
    /**
     * Points last written into the rewards line. addToCart copies this into the cart item, so it
     * stays 0 when the rewards message is empty or points were never loaded.
     */
    private var rewardPoints = 0
    /**
     * Assigned at the start of onViewCreated. fetchProductDetails, fetchReviews, the binders and
     * the adapters all read it, so none of them may run before that assignment.
     */
    lateinit var defaultData: DefaultData

    /**
     * Only the CART right button is handled, by opening the cart; any other right button does
     * nothing.
     */
    override fun onTitleBarAction(action: AMSTitleBar.RightButton) {
        if (action == AMSTitleBar.RightButton.CART) {
            showFragment(CartFragment())
        }
    }

    /**
     * The left button is passed on to setTitleBarButton together with this fragment.
     */
    override fun onLeftButtonClick(button: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(button, this)
    }

    /**
     * Store settings list loaded in onViewCreated. bindProduct, bindVariation and the
     * related-product rows read it with !!, so they need getSettingsData to have returned a list.
     */
    var settings: SettingsData? = null
    /**
     * Filled only by a successful variationsState result. filterVariations reads it in its final
     * step, so it must be called only after variations have loaded.
     */
    private lateinit var variationsList: VariationsData
    private lateinit var adapter: DetailPhotoAdapter
    var attributeAdapter: SimpleListAdapter<Attribute>? = null
    /** The name of the variation attribute whose options are open in VariationSelectionFragment. */
    val pickedAttribute = kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = "" }
    /**
     * Variation to bind once variations load: the parent's ams_default_variation_id, or the opened
     * product's own id when it is itself a variation. The default 0 matches no variation id in
     * practice.
     */
    private var selectedVariationId: Int = 0
    private var isReviewsEnabled: Boolean = false
    private var isReviewRatingEnabled: Boolean = false
    /**
     * True when the "woocommerce_cart_redirect_after_add" setting is "yes"; addToCart then opens
     * the cart instead of the slide-up confirmation panel.
     */
    private var redirectAfterAdd = false

    /**
     * Grows with each updateRelatedProducts call and is never cleared; onRelatedItemClick looks
     * clicked ids up here, so items not yet added cannot be opened.
     */
    private val relatedProducts = arrayListOf<Value>()

    /**
     * Scoped to the activity, so the gallery and review screens opened from here share the same
     * imageModel, selectedIndex, isError and isLoading values.
     */
    val sharedViewModel: ProductDetailViewModel by activityViewModels()
    private val cartViewModel: CartViewModel2 by activityViewModels()

    /**
     * Raw "woocommerce_stock_format" value from the settings loop in onViewCreated, passed to
     * AppUtils.getStockStatus. It is empty until that loop runs.
     */
    var stockFormat = ""
    /**
     * URL of the first product image, medium size when present, set in bindProduct and stored in
     * each cart item by addToCart.
     */
    private var imageUrl = ""

    /**
     * The list listener overrides with empty bodies, like this one, onItemsLoaded through
     * onListCleared, onSearchQuery and onFilterChanged, change nothing on this screen when called.
     */
    override fun onItemClick(itemId: PostItemPosition) {
    }

    /**
     * Ids are compared as strings, and the method acts only when exactly one related product
     * matches. The product_setting enable_web_view_interface_bool picks the target: null or any
     * value but 1 opens a new ProductDetailFragment for the id, while 1 with a non-empty permalink
     * opens that page in CustomWebFragment.
     */
    override fun onRelatedItemClick(itemId: PostItemPosition) {
        val products = relatedProducts.filter { it.id.toString() == itemId.id }
        if (products.isNotEmpty() && products.size == 1) {
            val product = products[0]
            // itemId.id must hold a number here; a null or non-numeric id throws before any screen
            // opens.
            val productId = itemId.id?.toInt()!!
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Default data is read from the ApiData singleton, created on first use as everywhere
            // in this class.
            val webViewInterface = ApiData.instance!!.getDefaultData(requireContext())
                .theme?.app_settings?.product_settings?.enable_web_view_interface_bool
            // With no web-view setting, the product is recorded as recently viewed and its detail
            // page opened with the "product_id" argument.
            if (webViewInterface == null) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.instance!!.addRecentlyViewedProduct(requireContext(), product, "")
                val productDetailFragment = ProductDetailFragment()
                productDetailFragment.arguments = Bundle().apply {
                    putInt("product_id", productId)
                }
                showFragment(productDetailFragment)
            } else {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val enableWebView = ApiData.instance!!.getDefaultData(requireContext())
                    .theme?.app_settings?.product_settings?.enable_web_view_interface_bool
                if (enableWebView != null) {
                    // Value 1 with a permalink opens the web page and returns early, so the
                    // product is not added to recently viewed on this path.
                    if (enableWebView == 1 && !product.permalink.isNullOrEmpty()) {
                        val customFragment = CustomWebFragment()
                        val bundle = Bundle()
                        bundle.putString("url", product.permalink)
                        customFragment.arguments = bundle
                        showFragment(customFragment)
                        return
                    }
                    // Values other than 1, or 1 with no permalink, fall back to the native detail
                    // page, exactly like the null case.
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.instance!!.addRecentlyViewedProduct(requireContext(), product, "")
                    val productDetailFragment = ProductDetailFragment()
                    productDetailFragment.arguments = Bundle().apply {
                        putInt("product_id", productId)
                    }
                    showFragment(productDetailFragment)
                }
            }
        }
    }

    override fun onItemsLoaded(items: List<PostItemPosition>) {}

    override fun onCartSyncStart() {}

    override fun onEmptyState() {}

    override fun onRetryLoaded() {}

    override fun onRefreshStart() {}

    override fun onLoadMore() {}

    override fun onScrollToTop() {}

    override fun onListCleared() {}

    /**
     * Returns the "woocommerce_stock_format" setting with the current context. The result is an
     * empty string when settings are null or hold no such id.
     */
    override fun getStockFormatData(): Pair<String, Context> {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val settingsData = ApiData.instance!!.getSettingsData(requireContext())
        var format = ""
        if (settingsData != null) {
            // Every entry is checked and not stopped at the first hit, so when the id appears
            // twice the last entry's value wins.
            for (i in 0 until settingsData.size) {
                if (settingsData[i].id == "woocommerce_stock_format") {
                    format = settingsData[i].value.toString()
                }
            }
        }
        return Pair(format, requireContext())
    }

    override fun getApp(): Application = requireActivity().application

    /**
     * The ApiService passed to the repository comes from KoinHelper.get with this fragment's
     * subscriptions, cast to ApiService.
     */
    override fun createRepository(): ProductDetailsRepository {
        return ProductDetailsRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    /**
     * Registers a back handler so the system back gesture pops this fragment rather than leaving
     * the activity's default handling in charge.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created enabled (true), so it consumes every back press while registered. In
        // HomeActivity the activity's own popFragment removes this fragment; elsewhere the top
        // back-stack entry is popped. Any exception is printed and swallowed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragment: Fragment = this@ProductDetailFragment
                try {
                    if (fragment.requireActivity() is HomeActivity) {
                        (fragment.requireActivity() as HomeActivity).popFragment(fragment)
                    } else {
                        fragment.requireActivity().supportFragmentManager.popBackStack()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is dropped when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    /**
     * Sets up the whole screen in a fixed order: cached data, ads, gallery, the first bind, title
     * bar, settings flags, network requests, click handlers and LiveData observers. The settings
     * loop runs after the first bindProduct, so that bind sees the initial flags; the bind from
     * productState sees the loaded ones.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // Default and settings data must be loaded before anything else below, since every later
        // step reads defaultData or settings.
        defaultData = ApiData.instance!!.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        settings = ApiData.instance!!.getSettingsData(requireContext())

        // The free-plan banner is shown only when white_label_feature.status equals 0; a null
        // status or any other value hides it. Tapping the banner opens SubscriptionFragment.
        val isWhiteLabel: Boolean = defaultData.theme?.subscription_add_ons?.white_label_feature?.status == 0
        if (isWhiteLabel) {
            binding.rlFreePlan.isVisible = true
        } else {
            binding.rlFreePlan.isVisible = false
        }

        binding.rlFreePlan.setOnClickListener {
            showFragment(SubscriptionFragment())
        }

        // Ads
        val implementationVersion = defaultData.theme?.app_monetization?.implementation_version
        // A non-empty implementation_version other than "1" uses AdLoader. Everything else falls
        // to the legacy block at the end of this method, whose condition is the exact negation of
        // this one.
        if (!implementationVersion.isNullOrEmpty() && implementationVersion != "1") {
            val adsHelper = AdLoader(requireActivity())
            adsHelper.displayAds(requireActivity(), defaultData, "product_details", binding.llAdTop, binding.llAdBottom)
        }

        // The shared loading flag is set when the view is created; nothing in this class sets it
        // back.
        sharedViewModel.isLoading.value = true

        val disableLoginSignupModule: Boolean? =
            defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }
        // A value of 1 for disable_login_signup_module hides quantity and add-to-cart, and any
        // other value, or none, shows them.
        if (disableLoginSignupModule == true) {
            binding.llCartCount.isGone = true
            binding.btnAddCart.isGone = true
        } else {
            binding.llCartCount.isGone = false
            binding.btnAddCart.isGone = false
        }

        // Tapping a pager image puts the position and image list into sharedViewModel.imageModel
        // and opens GalleryFragment, but only when show_images_in_gallery is null or 1. Any other
        // value makes taps do nothing.
        adapter = DetailPhotoAdapter(requireContext(), ArrayList(), defaultData) { position, images ->
            if (defaultData.theme?.app_settings?.product_settings?.show_images_in_gallery == null) {
                sharedViewModel.imageModel.value = ProductDetailsImageModel(position, images)
                showFragment(GalleryFragment())
            } else if (defaultData.theme?.app_settings?.product_settings?.show_images_in_gallery == 1) {
                sharedViewModel.imageModel.value = ProductDetailsImageModel(position, images)
                showFragment(GalleryFragment())
            }
        }

        binding.viewPager.adapter = adapter
        // The tab configurator is empty, so the tabs carry no text and only track the current
        // pager page.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, _ -> }.attach()

        binding.ivBack.setOnClickListener {
            popFragment()
        }

        binding.ivCart.setOnClickListener {
            showFragment(CartFragment())
        }

        // Binds the product kept in ApiData.lastViewed right away, with its sku, so the page shows
        // data before the network answers.
        try {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // When lastViewed is null, !! throws and control goes to the catch block; an exception
            // thrown inside bindProduct ends up there too.
            val selectedProductDetails = ApiData.instance!!.lastViewed!!

            viewModel.product = selectedProductDetails.first
            viewModel.sku = selectedProductDetails.second
            bindProduct(viewModel.product)

        } catch (e: Exception) {
            // Fallback path: the "product_id" argument (0 when missing) is fetched, and
            // viewModel.product stays unset until productState delivers it. For example,
            // product_id 42 requests "<details url>/42?timestamp=...".
            arguments?.let {
                fetchProductDetails(it.getInt("product_id", 0))
            }
        }

        val args = this.arguments
        // The title text is hidden, and this fragment receives the title bar's button events.
        binding.amsTitleBar.run {
            setTitleVisibility(View.GONE)
            this.setTitleBarListener(this@ProductDetailFragment)
        }
        if (args != null) {
            try {
                // Only for pages opened with "fromBottom" true: the left button becomes MENU when
                // HomeActivity has a side menu, otherwise NONE. The cast throws in other
                // activities, which is caught and printed.
                if (args.containsKey("fromBottom") && args.getBoolean("fromBottom")) {
                    if ((requireActivity() as HomeActivity).hasSideMenu()) {
                        binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                    } else {
                        binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Each setting is matched by id and only String values are used. Reviews are enabled only
        // by "yes". The write-review row is shown when verification is "no" and hidden for any
        // other string. With no matching entries, the defaults declared above stay.
        settings?.forEach {
            when (it.id) {
                "woocommerce_enable_reviews" -> {
                    val value = it.value
                    if (value is String && value == "yes") {
                        isReviewsEnabled = true
                    }
                }

                "woocommerce_enable_review_rating" -> {
                    // Unlike the reviews flag, this one is assigned on every match, so a later
                    // non-"yes" entry turns it back off.
                    isReviewRatingEnabled = it.value is String && it.value == "yes"
                }

                "woocommerce_stock_format" -> {
                    if (it.value is String) {
                        stockFormat = it.value as String
                    }
                }

                "woocommerce_review_rating_verification_required" -> {
                    if (it.value is String) {
                        binding.llWriteReview.isVisible = it.value == "no"
                    }
                }

                "woocommerce_cart_redirect_after_add" -> {
                    if (it.value is String) {
                        redirectAfterAdd = it.value == "yes"
                    }
                }
            }
        }
        // The three review sections follow the reviews flag. Ratings in bindProduct also need
        // isReviewRatingEnabled.
        Logger.setVisible(binding.llReviews, isReviewsEnabled)
        Logger.setVisible(binding.viewReviews, isReviewsEnabled)
        Logger.setVisible(binding.clSeeAllReviews, isReviewsEnabled)

        // Reviews, variation selection and related products are set up only when viewModel.product
        // already holds a product, such as one taken from lastViewed above; the fallback fetch
        // path skips this block.
        if (viewModel.isProductInitialized()) {
            if (isReviewsEnabled) {
                fetchReviews(viewModel.product.id)
            }
            // A parent_id of null or 0 marks a top-level product: its default variation is
            // preselected and the product itself is fetched. Otherwise the opened item is a
            // variation, for example id 57 with parent 50, so 57 is preselected and parent 50 is
            // fetched.
            if (viewModel.product.parent_id == null || viewModel.product.parent_id!!.toInt() == 0) {
                selectedVariationId = viewModel.product.ams_default_variation_id
                fetchProductDetails(viewModel.product.id)
            } else {
                selectedVariationId = viewModel.product.id
                fetchProductDetails(viewModel.product.parent_id!!)
            }
            val productSettings = defaultData.theme?.app_settings?.product_settings
            val showRelatedProducts = productSettings?.show_related_products_bool
            // Related products appear only when product_settings and show_related_products_bool
            // are both present and Logger.isEnabled accepts the flag. An enabled flag with no
            // filter, or the filter "default", lists the product's own related_ids; any other
            // filter uses a category search.
            if (productSettings != null && showRelatedProducts != null) {
                if (Logger.isEnabled(showRelatedProducts)) {
                    if (productSettings.filter_related_products_by_on_detail_page.isNullOrEmpty() ||
                        productSettings.filter_related_products_by_on_detail_page == "default"
                    ) {
                        val relatedIdsList = viewModel.product.related_ids.orEmpty()
                        //handle products display
                        binding.productsView.visibility = View.GONE
                        binding.rvRelatedProducts.visibility = View.VISIBLE
                        var str = ""
                        // Joins the related ids with commas and no spaces; [3, 8, 12] becomes
                        // "3,8,12". An empty list gives an empty string, so the request ends in
                        // "include=".
                        relatedIdsList.forEachIndexed { index, id ->
                            str = str + id
                            if (index != relatedIdsList.size - 1) {
                                str = "$str,"
                            }
                        }
                        // The products endpoint is required here; a missing
                        // api_ams_wc_get_products URL throws.
                        val apiUrl = defaultData.api_version_info?.api_ams_wc_get_products?.apiUrl!!
                        viewModel.getRelatedProducts("$apiUrl?include=$str")
                    } else {
                        // Only the filter value "featured" adds "&featured=true"; any other
                        // non-default value runs the same category search without it.
                        val isFeatured = productSettings.filter_related_products_by_on_detail_page == "featured"

                        //handle products display
                        binding.productsView.visibility = View.VISIBLE
                        binding.rvRelatedProducts.visibility = View.GONE

                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        // AppUtils.getSortOrder returns the sort field first and the direction
                        // second; they feed "orderby" and "order" respectively.
                        val sortResult = AppUtils.getSortOrder(ApiData.instance!!.getSettingsData(requireContext()))
                        val sortBy = sortResult.first
                        val orderBy = sortResult.second

                        val categoryData = viewModel.product.categories
                        var categoryId = ""
                        val categoryTitle: String
                        // Products with no categories send an empty "category=" and an empty
                        // title.
                        if (categoryData != null) {
                            // Ids and names are joined with ", "; the names are URL-encoded when
                            // appended. For example, categories 5 and 9 give "category=5, 9".
                            categoryId = categoryData.joinToString(", ") { it.id.toString() }
                            categoryTitle = categoryData.joinToString(", ") { it.name.toString() }
                        } else {
                            categoryTitle = ""
                        }

                        // With categories 5 and 9 named "Tea" and "Cups", sort field "date" and
                        // direction "desc", the URL ends in "?category=5,
                        // 9&category_title=Tea%2C+Cups&order=desc&orderby=date".
                        var url = StringBuilder()
                            .append(defaultData.api_version_info?.api_ams_wc_get_search_products?.apiUrl)
                            .append("?category=").append(categoryId)
                            .append("&category_title=").append(URLEncoder.encode(categoryTitle, "UTF-8"))
                            .append("&order=").append(orderBy)
                            .append("&orderby=").append(sortBy)
                            .toString()
                        if (isFeatured) {
                            url = url + "&featured=true"
                        }

                        // Grid and list set-up of the related products view
                        val postListView = binding.productsView
                        // The paged view starts in grid mode; both adapters are still created so
                        // the view can switch modes.
                        postListView.isListMode = false
                        postListView.isGridMode = true
                        val context = postListView.listContext
                        try {
                            Logger.log("Base Library", "Inside Set Up Grid")
                            // listContext must be non-null; if it is null, !! throws, the error is
                            // printed and the loader is hidden without adapters.
                            postListView.postListAdapter = PostListAdapter(context!!, false, ListItemCallback(postListView))
                            postListView.gridAdapter = PostListAdapter(context, true, GridItemCallback(postListView))
                            postListView.postListAdapter!!.addLoadStateListener(ListLoadStateListener(postListView))
                            postListView.gridAdapter!!.addLoadStateListener(GridLoadStateListener(postListView))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            postListView.hideLoader()
                        }
                        try {
                            // The grid shows two products per row with a horizontal divider
                            // drawable, and the list recycler uses one column.
                            val gridLayoutManager = GridLayoutManager(context, 2)
                            gridLayoutManager.isAutoMeasureEnabled = true
                            postListView.gridRecycler?.layoutManager = gridLayoutManager
                            postListView.gridRecycler?.adapter = postListView.gridAdapter
                            val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                            divider.setDrawable(postListView.resources.getDrawable(R.drawable.dr_divider_line))
                            postListView.gridRecycler?.addItemDecoration(divider)
                            val listLayoutManager = GridLayoutManager(context, 1)
                            postListView.listRecycler?.layoutManager = listLayoutManager
                            postListView.listRecycler?.adapter = postListView.postListAdapter
                            postListView.hideLoader()
                            postListView.showModeRecycler()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            postListView.hideLoader()
                        }
                        // Loader, empty and offline texts are hidden and then showLoading is
                        // called, so the view starts in its loading state until paging data
                        // arrives.
                        postListView.loader?.visibility = View.GONE
                        postListView.emptyText?.visibility = View.GONE
                        postListView.offlineText?.visibility = View.GONE
                        postListView.setListener(this@ProductDetailFragment)
                        postListView.showLoading()

                        // The view model is given the page limit of 20, the defaults, the built
                        // URL (stored in selectedVariation) and this fragment as listener before
                        // paging starts.
                        viewModel.selectedOptions = hashMapOf<String, Any>("limit" to 20)
                        viewModel.defaultData = defaultData
                        viewModel.selectedVariation = url
                        viewModel.listener = this@ProductDetailFragment

                        // Paging is started and collected in separate coroutines on the view's
                        // lifecycle scope. collectLatest cancels an unfinished submitData when a
                        // newer PagingData arrives.
                        viewLifecycleOwner.lifecycleScope.launch {
                            viewModel.paginateProducts()
                        }

                        viewLifecycleOwner.lifecycleScope.launch {
                            viewModel.productFlow.collectLatest { products ->
                                binding.productsView.gridAdapter?.submitData(products)
                            }
                        }
                    }
                } else {
                    //hide related products view
                    Logger.hide(binding.productsView)
                    Logger.hide(binding.rvRelatedProducts)
                }
            }
        }

        // Points settings are fetched only when the points-and-rewards plugin appears in
        // active_plugins; its result arrives through rewardsState. The settings URL is required
        // with !!.
        if (defaultData.active_plugins.any {
                it.plugin ==
                        "woocommerce-points-and-rewards/woocommerce-points-and-rewards.php"
            }) {
            viewModel.getPointsSettings(defaultData.api_version_info?.api_ams_wc_get_pr_settings?.apiUrl!!)
        }

        // The product id is read when the row is tapped, so after filterVariations has run it is
        // the selected variation's id.
        binding.clSeeAllReviews.setOnClickListener {
            val bundle = Bundle().apply {
                putInt("product_id", viewModel.product.id)
            }
            val reviewsFragment = ReviewsFragment().apply {
                arguments = bundle
            }
            showFragment(reviewsFragment)
        }
        // The review screen receives the product id and name, the first gallery image and page
        // number 1.
        binding.llWriteReview.setOnClickListener {
            val bundle = Bundle().apply {
                putInt("product_id", viewModel.product.id)
                putString("product_name", viewModel.product.name)
                // The first image of the bound adapter is sent along, or null when the product
                // has no images.
                putString("product_image", adapter.images.firstOrNull()?.src)
                putInt("page_number", 1)
            }

            val addReviewFragment = WriteReviewFragment().apply {
                arguments = bundle
            }

            showFragment(addReviewFragment)
        }

        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
        }

        // A missing or unreadable quantity counts as 0 and does nothing. From 1 the text becomes
        // "0", and the text watcher below then resets it to "1", so the field never stays below 1.
        binding.ivSubtractQuantity.setOnClickListener {
            val quantity = binding.tvProductQuantity.text.toString().toIntOrNull() ?: 0
            if (quantity == 0) {
                return@setOnClickListener
            } else {
                binding.tvProductQuantity.setText(
                    binding.tvProductQuantity.text.toString().toInt().minus(1).toString()
                )
            }
        }

        // Enablement is decided after setText, so it overrides what the text watcher just did:
        // going from 1 to 2 enables the button, while going from "" to 1 leaves it disabled at
        // half opacity.
        binding.ivAddQuantity.setOnClickListener {
            binding.tvProductQuantity.setText(
                (binding.tvProductQuantity.text.toString().toIntOrNull() ?: 0).plus(1).toString()
            )
            if (binding.tvProductQuantity.text.toString().toInt() > 1) {
                binding.btnAddCart.isEnabled = true
                binding.btnAddCart.alpha = 1f
            } else {
                binding.btnAddCart.isEnabled = false
                binding.btnAddCart.alpha = 0.5f
            }
        }

        // Runs on every change, including the setText calls made by the quantity buttons.
        binding.tvProductQuantity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // An empty field disables the button at half opacity; any non-empty text enables
                // it before the value is checked.
                if (binding.tvProductQuantity.text.toString().length > 0) {
                    binding.btnAddCart.isEnabled = true
                    binding.btnAddCart.alpha = 1f
                    // Values below 1 are replaced by "1", which runs this watcher again with a
                    // valid value. Non-numeric text makes toInt throw.
                    if (binding.tvProductQuantity.text.toString().toInt() < 1) {
                        binding.tvProductQuantity.setText("1")
                    }
                } else {
                    binding.btnAddCart.isEnabled = false
                    binding.btnAddCart.alpha = 0.5f
                }
            }
        })

        // A review screen posts the reviewed product's id to the shared selectedIndex; this page
        // fetches its reviews again when the id is its own product's, not an earlier one kept.
        sharedViewModel.selectedIndex.observe(viewLifecycleOwner) { id ->
            if (viewModel.isProductInitialized() && id == viewModel.product.id) fetchReviews(id)
        }


        // Each successful product load replaces viewModel.product and rebinds every product view.
        // Failures and other results are ignored here.
        viewModel.productState.observe(viewLifecycleOwner) { state ->
            if (state is ApiResult.Success) {
                val data: Value = state.value
                viewModel.product = data
                bindProduct(data)
                // The last points result is posted again so the rewards observer recomputes points
                // now that a product exists.
                viewModel.rewardsState.value?.let { viewModel.rewardsState.value = it }

                // fetch variations data
                if (data.type == "variable") {
                    isVariableProduct = true
                    binding.llCartCount.isGone = true
                    binding.btnAddCart.isGone = true
                    val apiUrl = defaultData.api_version_info?.api_ams_wc_get_products?.apiUrl!!
                    viewModel.getProductVariations(
                        "$apiUrl/${viewModel.product.id}/variations?per_page=100"
                    )
                } else {
                    // Simple and other non-variable types keep what bindProduct set, except that a
                    // disabled login module hides both controls.
                    val isLoginDisabled: Boolean? =
                        defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }
                    // The same disable_login_signup_module check as in onViewCreated.
                    if (isLoginDisabled == true) {
                        binding.llCartCount.isGone = true
                        binding.btnAddCart.isGone = true
                    }
                }
            }
        }

        // A success stores the variations for filterVariations, runs the view model's setup with a
        // callback that invokes VariationsSetup with this fragment, and binds the preselected
        // variation. Any other result hides quantity and add-to-cart.
        viewModel.variationsState.observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success) {
                variationsList = result.value
                // The callback logs the map and shows the variation list.
                viewModel.getVariationsSetup(viewModel.product, variationsList) { _, _, variationsMap ->
                    if (variationsMap.isNotEmpty()) {
                        Logger.log(
                            "Variations Map after",
                            "Final Map After: $variationsMap"
                        )
                    }
                    VariationsSetup(this@ProductDetailFragment)()
                }
                // All variations with the preselected id are kept and the last one is bound; with
                // no match, the parent's prices stay on screen.
                val selectedVar = (result.value).filter { it.id == selectedVariationId }
                if (selectedVar.isNotEmpty()) {
                    bindVariation(selectedVar.last())
                }
                return@observe
            }
            binding.llCartCount.isGone = true
            binding.btnAddCart.isGone = true
        }

        // A non-empty success fills rvRelatedProducts as a vertical list of rows; an empty success
        // changes nothing, and any other result hides the section.
        viewModel.attributesState.observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success) {
                val products = result.value
                if (products.isNotEmpty()) {
                    binding.viewRelatedProducts.isVisible = true
                    //Related products data
                    binding.rvRelatedProducts.apply {
                        isVisible = true
                        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                        this.adapter = SimpleListAdapter<Value>(
                            layoutId = R.layout.layout_item_related_product_linear,
                            items = products,
                        ) { position, item, _, itemView ->
                            itemView.findViewById<RatingBar>(R.id.rb_product).let { ratingBar ->
                                try {
                                    // A blank rating shows 0 stars. The row's click listener is
                                    // attached after the parse, inside the same try.
                                    val rating = if (item.average_rating.isNullOrBlank()) 0f else item.average_rating?.toFloat()
                                    ratingBar.rating = rating ?: 0f
                                    itemView.setOnClickListener {
                                        onRelatedItemClick(PostItemPosition(position, item.id.toString()))
                                    }
                                } catch (e: Exception) {
                                    ratingBar.rating = 0.0f
                                }
                            }

                            itemView.findViewById<TextView>(R.id.tv_new_price).apply {
                                // Prices use the store settings and currency symbol; a null price
                                // leaves the text null.
                                text = item.price?.let {
                                    AppUtils.formatPrice(it, settings!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
                                }
                            }

                            // An empty image list shows the bundled dummy image. A null list falls
                            // to the else branch, where both URLs are null and Glide gets a null
                            // model.
                            if (item.images?.isEmpty() == true) {
                                itemView.findViewById<ImageView>(R.id.iv_grocery).setImageResource(R.drawable.dummy_product)
                            } else {
                                // The last image is used, medium size when present, otherwise the
                                // full src.
                                val imageObject = item.images?.last()
                                itemView.findViewById<ImageView>(R.id.iv_grocery).let {
                                    val imageMedium = imageObject?.medium
                                    val imageSrc = imageObject?.src
                                    if (imageMedium != null) {
                                        Glide.with(this).load(imageMedium)
                                            .placeholder(R.drawable.placeholder_small).into(it)
                                    } else {
                                        Glide.with(this).load(imageSrc)
                                            .placeholder(R.drawable.placeholder_small).into(it)
                                    }
                                }
                            }
                            itemView.findViewById<TextView>(R.id.tv_product_label).apply {
                                // A non-zero percentSale wins: 25.0 shows "25.0% OFF". Without it
                                // the label is the "hot" string for products not on sale and the
                                // "sale" string otherwise.
                                text = if (item.percentSale != null && item.percentSale != 0f) {
                                    item.percentSale.toString() + "%" + " " + "OFF"
                                } else {
                                    if (!item.on_sale) {
                                        resources.getString(R.string.hot)
                                    } else {
                                        resources.getString(R.string.sale)
                                    }
                                }
                            }
                            itemView.findViewById<ImageView>(R.id.iv_variations).visibility = View.GONE
                            itemView.findViewById<RatingBar>(R.id.rb_product).isVisible = true
                        }
                    }
                }
            } else {
                binding.viewRelatedProducts.isVisible = false
                binding.rvRelatedProducts.isVisible = false
            }
        }

        // On success the header shows the product's average rating, formatted "%.1f" and drawn as
        // stars, above the reviews fetched with per_page 3. Any other result hides the review
        // section.
        viewModel.reviewsState.observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success) {
                val reviews = result.value
                binding.tvTotalRating.text =
                    Logger.formatDecimal(viewModel.product.average_rating, "%.1f").toString()
                binding.rbProductRating.rating = Logger.parseRating(viewModel.product.average_rating)

                binding.tvReviews.setOnClickListener {
                    val bundle = Bundle().apply {
                        putInt("product_id", viewModel.product.id)
                    }
                    val reviewsFragment = ReviewsFragment().apply {
                        arguments = bundle
                    }
                    showFragment(reviewsFragment)
                }

                // Reviews data
                binding.rvReviews.apply {
                    layoutManager = LinearLayoutManager(requireContext())
                    this.adapter = SimpleListAdapter(
                        layoutId = R.layout.layout_item_review,
                        items = reviews
                    ) { _, item, _, itemView ->

                        itemView.findViewById<TextView>(R.id.tv_user_name).text = item.reviewer
                        itemView.findViewById<TextView>(R.id.tv_review_date).text = item.date_created
                        // Review bodies are HTML and are rendered compactly; a null body shows
                        // empty text.
                        itemView.findViewById<TextView>(R.id.tv_review_desc).text =
                            Html.fromHtml(item.review ?: "", Html.FROM_HTML_MODE_COMPACT)

                        // A rating of exactly 0 hides the stars for that review instead of drawing
                        // empty ones.
                        itemView.findViewById<RatingBar>(R.id.rb_product).let { ratingBar ->
                            ratingBar.rating = item.rating
                            if (item.rating != 0f) {
                                ratingBar.isVisible = true
                            } else {
                                ratingBar.isGone = true
                            }
                        }
                    }
                }
            } else {
                binding.viewReviews.isVisible = false
                binding.llReviews.isVisible = false
            }
        }

        // The points text needs the product: points that come first wait for it (see productState).
        viewModel.rewardsState.observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success && viewModel.isProductInitialized()) {
                val data: RewardsData = result.value
                val isVariationProductOnSale = viewModel.product.sale_price
                val regularPrice = viewModel.product.regular_price
                val variationProductPrice = viewModel.product.price
                val isProductOnSale = viewModel.product.on_sale
                val productPrice: Double

                // On sale, the first non-empty of sale_price, regular_price and price is used. A
                // sale_price of exactly "0.0" gives 0.0 without trying the others, and unparsable
                // text also gives 0.0.
                if (isProductOnSale) {
                    productPrice = if (!isVariationProductOnSale.isNullOrEmpty()) {
                        if (isVariationProductOnSale != "0.0") {
                            try {
                                isVariationProductOnSale.toDouble()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                0.0
                            }
                        } else {
                            0.0
                        }
                    } else if (!regularPrice.isNullOrEmpty()) {
                        try {
                            regularPrice.toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0.0
                        }
                    } else if (!variationProductPrice.isNullOrEmpty()) {
                        try {
                            variationProductPrice.toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0.0
                        }
                    } else {
                        System.out.print("Logic is wrong")
                        0.0
                    }
                } else {
                    // When not on sale, only price is used, and an empty value or "0.0" gives 0.0.
                    productPrice = if (!variationProductPrice.isNullOrEmpty() && variationProductPrice != "0.0") {
                        try {
                            variationProductPrice.toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0.0
                        }
                    } else {
                        0.0
                    }
                }

                val pointsConversionRatio = data.wc_points_rewards_earn_points_ratio
                val rewardUsingRoundingOption = data.wc_points_rewards_earn_points_rounding
                // The ratio is "left:right", with each side passed through Logger.formatDecimal
                // with "%.2f". A ratio without a colon makes ratio[1] throw.
                val ratio = pointsConversionRatio.split(":")
                val oneLeft = Logger.formatDecimal(
                    ratio[0],
                    "%.2f"
                )
                val oneRight = Logger.formatDecimal(
                    ratio[1],
                    "%.2f"
                )
                // Equal sides keep the price as is; otherwise the price is divided by right/left
                // before rounding. Ratio "1:2" and price 30.0 give 30.0 / (2 / 1) = 15.0, passed
                // to Logger.roundPoints with the rounding option.
                var rewardPoints = if (oneLeft == oneRight) Logger.roundPoints(
                    rewardUsingRoundingOption,
                    productPrice
                ) else Logger.roundPoints(
                    rewardUsingRoundingOption,
                    productPrice / (oneRight / oneLeft),
                )

                // A "_wc_points_earned" meta entry overrides the computed points, using the last
                // such entry; Int is taken directly and String is parsed. Other types keep the
                // computed value.
                if (!viewModel.product.meta_data.isNullOrEmpty()) {
                    val earnedPoints = viewModel.product.meta_data?.filter { it.key == "_wc_points_earned" }
                    if (!earnedPoints.isNullOrEmpty()) {
                        val value = earnedPoints.last().value
                        if (value is Int) {
                            rewardPoints = value
                        } else if (value is String) {
                            rewardPoints = value.toInt()
                        }
                    }
                }

                val message = data.wc_points_rewards_single_product_message
                // An empty message hides the row, and rewardPoints is then not updated for
                // addToCart.
                if (message.isEmpty()) {
                    binding.llRewards.visibility = View.GONE
                } else {
                    binding.llRewards.visibility = View.VISIBLE
                    // "{points}" becomes the number and "{points_label}" a bold "Points" label,
                    // both in a fixed colour, before the message is parsed as HTML.
                    binding.tvRewards.text = Html.fromHtml(
                        message
                            .replace("{points}", "<font color=#58d16c>" + rewardPoints + "</font>")
                            .replace("{points_label}", "<strong> <font color=#58d16c> Points </font></strong>"),
                        Html.FROM_HTML_MODE_COMPACT
                    )
                    this.rewardPoints = rewardPoints
                }
            } else {
                binding.llRewards.visibility = View.GONE
            }
        }

        updateCartBadge()

        // addToCart sets isError to true, which triggers this observer to recount the stored cart
        // and update both the title-bar badge and the activity badge; the count is hidden when it
        // is 0.
        sharedViewModel.isError.observe(viewLifecycleOwner) { refresh ->
            if (refresh) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val cartItemsSize = ApiData.instance!!.getCartProducts(requireContext()).size
                if (cartItemsSize == 0) {
                    binding.amsTitleBar.setCartBadge(View.GONE, cartItemsSize.toString())
                    (activity as HomeActivity).setCartBadge(cartItemsSize.toString())
                } else {
                    binding.amsTitleBar.setCartBadge(View.VISIBLE, cartItemsSize.toString())
                    (activity as HomeActivity).setCartBadge(cartItemsSize.toString())
                }
            }
        }

        // Legacy ad implementation
        val legacyImplementationVersion = defaultData.theme?.app_monetization?.implementation_version
        // Runs only when the AdLoader block above did not, and shows a banner only when
        // product_detail_page_toggle equals 1 and the ad list is non-empty.
        if (!(!legacyImplementationVersion.isNullOrEmpty() && legacyImplementationVersion != "1")) {
            val android = defaultData.theme?.app_monetization?.android
            if (android != null) {
                val productDetailPageToggle = android.product_detail_page_toggle
                if (productDetailPageToggle != null && productDetailPageToggle == 1) {
                    val ads = android.product_detail_page_ads
                    if (!ads.isNullOrEmpty()) {
                        // Only the last configured ad is shown, placed by its own ad_position into
                        // the top or bottom container.
                        val ad = ads.last()
                        AdManager.showBanner(
                            activity = requireActivity(),
                            adUnitId = ad.ad_unit_id,
                            adPosition = ad.ad_position,
                            templateContainer = binding.llAdTop,
                            llAdBottom = binding.llAdBottom,
                            onShowAdComplete = {}
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds a cart item from the given product or variation and the views' current state, stores
     * it through ApiData, then either opens the cart or slides up the confirmation panel.
     */
    private fun addToCart(product: Value) {
        val cartItem = CartProductItem()
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val settingsData = ApiData.instance!!.getSettingsData(requireContext())
        cartItem.name = binding.tvProductTitle.text.toString()
        val oldPriceText = binding.tvOldPrice.text.toString()
        // These label-based prices are overwritten further down from AppUtils.getProductPrices, so
        // the stored prices come from the product, not from the displayed text.
        cartItem.oldPrice = AppUtils.formatPrice(
            oldPriceText,
            settingsData!!,
            CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
        )
        val newPriceText = binding.tvNewPrice.text.toString()
        cartItem.price = AppUtils.formatPrice(
            newPriceText,
            settingsData,
            CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
        )
        // The quantity is stored as the field's text, so it is whatever the quantity watcher left
        // there.
        cartItem.quantity = binding.tvProductQuantity.text.toString()
        cartItem.imageUrl = imageUrl
        cartItem.id = product.id
        // Any type other than "simple" is stored under its parent: variation 57 of parent 50 gives
        // id 50 and variationId "57". A null parent_id gives id 0.
        if (product.type != "simple") {
            cartItem.id = product.parent_id ?: 0
            cartItem.variationId = product.id.toString()
        } else {
            cartItem.id = product.id
            cartItem.variationId = ""
        }
        val pricePair = AppUtils.getProductPrices(product, defaultData)
        cartItem.oldPrice = AppUtils.formatPrice(
            pricePair.first,
            settingsData,
            CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
        )
        cartItem.price = AppUtils.formatPrice(
            pricePair.second,
            settingsData,
            CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
        )
        // Points come from the last rewards computation that showed a message, not from this
        // product's own data.
        cartItem.points = rewardPoints
        cartItem.stockStatus = binding.tvQuantity.text.toString()
        // In-stock is judged by the label colour that showInStock sets, so it follows the last
        // stock status shown.
        cartItem.inStock = binding.tvQuantity.currentTextColor == requireContext().getColor(R.color.in_stock)
        cartItem.stockStatusVisible = binding.tvQuantity.visibility == View.VISIBLE
        cartItem.value = product
        // Rating fields and originalProduct come from viewModel.product, which after
        // filterVariations carries the variation's id.
        cartItem.ratingCount = viewModel.product.rating_count
        cartItem.averageRating = viewModel.product.average_rating ?: ""
        cartItem.onSale = product.on_sale
        cartItem.originalProduct = viewModel.product
        cartItem.attributes = viewModel.selectedAttributes.joinToString(", ") { it.toString() }
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!.addToCart(requireContext(), cartItem)
        // Setting the shared flag makes the isError observer refresh the badges, in addition to
        // the direct update below.
        sharedViewModel.isError.value = true
        updateCartBadge()
        cartViewModel.showLoading()
        // The redirect setting decides the follow-up. Without a redirect, the panel's close button
        // only hides it and its continue button opens the cart.
        if (redirectAfterAdd) {
            showFragment(CartFragment())
        } else {
            binding.bottomView.root.visibility = View.VISIBLE
            val clMain = binding.bottomView.clMain
            val onAnimationEnd: () -> Unit = {}
            // Slide the confirmation panel up from the bottom
            clMain.visibility = View.VISIBLE
            // The panel starts one panel height below its place and moves up over 500 ms;
            // fillAfter keeps it at the end position. If clMain has not been laid out yet, its
            // height is 0 and it appears without moving.
            val animation = TranslateAnimation(0.0f, 0.0f, clMain.height.toFloat(), 0.0f)
            animation.setAnimationListener(AnimationEndListener(onAnimationEnd))
            animation.duration = 500L
            animation.fillAfter = true
            clMain.startAnimation(animation)
            binding.bottomView.ivClose.setOnClickListener {
                binding.bottomView.root.visibility = View.GONE
            }
            binding.bottomView.btnContinue.setButtonText(getString(R.string.view_cart).uppercase(Locale.ROOT))
            binding.bottomView.btnContinue.setOnClickListener {
                showFragment(CartFragment())
            }
        }
    }

    /**
     * Adds each page of related products to relatedProducts and sizes the container for the
     * running total. A null or empty list with nothing stored hides the container, but the height
     * is still set.
     */
    override fun updateRelatedProducts(products: List<Value>?) {
        val isEmpty = products.isNullOrEmpty()

        if (isEmpty && relatedProducts.isEmpty()) {
            binding.llRelatedProducts.isVisible = false
        }

        relatedProducts.addAll(products ?: ArrayList())

        val layoutParams = binding.llRelatedProducts.layoutParams
        // One to four items get 350 per item (350, 700, 1050, 1400), assigned directly as pixels.
        // Zero or five and more use 600 dp converted to pixels, for example 1200 at a display
        // density of 2.0.
        val heightInDp = when (relatedProducts.size) {
            1 -> 350
            2 -> 700
            3 -> 1050
            4 -> 1400
            else -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                600f,
                requireContext().resources.displayMetrics
            ).toInt()
        }

        layoutParams.height = heightInDp
        binding.llRelatedProducts.layoutParams = layoutParams
    }

    /**
     * Requests "<details url>/<id>?timestamp=<now in ms>"; the timestamp makes each request URL
     * distinct. A missing details URL throws.
     */
    fun fetchProductDetails(productId: Int) {
        val apiUrl = defaultData.api_version_info?.api_ams_wc_get_product_details?.apiUrl!!
        val timestamp = System.currentTimeMillis()
        viewModel.getProduct("$apiUrl/$productId?timestamp=$timestamp")
    }

    /**
     * Asks for at most three reviews of the given product; the result arrives through
     * reviewsState.
     */
    private fun fetchReviews(productId: Int) {
        val apiUrl = defaultData.api_version_info?.api_ams_wc_get_product_reviews?.apiUrl!!
        val params = HashMap<String, Any>()
        params["per_page"] = 3
        params["product_id"] = productId
        viewModel.getProductReviewData(apiUrl, params)
    }

    /**
     * Renders a product or parent product: images, title, prices, stock label, rating,
     * descriptions, attribute table and SKU, ending with the add-to-cart state. Every call resets
     * the views it touches, so it can be repeated on each productState result.
     */
    @SuppressLint("SetTextI18n")
    private fun bindProduct(product: Value) {
        val images = product.images ?: ArrayList()
        Logger.log("Adapter", "on list updated with list size " + images.size)
        adapter.images = images
        // The whole pager is refreshed because the image list is replaced outright.
        adapter.notifyDataSetChanged()

        // With no images, imageUrl keeps its previous value, which is empty on the first bind.
        if (!product.images.isNullOrEmpty()) {
            val medium = product.images!![0].medium
            imageUrl = if (medium.isNullOrEmpty()) product.images!![0].src else medium
        }

        if (!product.name.isNullOrEmpty()) {
            // Parsing the name as HTML turns entities into characters, for example "Tea &amp;
            // Cups" into "Tea & Cups". An empty or null name keeps the previous title.
            binding.tvProductTitle.text = Html.fromHtml(product.name ?: "", 0).toString()
        }

        val pricePair = AppUtils.getProductPrices(product, defaultData)
        val oldPrice = pricePair.first
        val formattedOldPrice = AppUtils.formatPrice(
            oldPrice,
            settings!!,
            CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
        )
        val formattedNewPrice = AppUtils.formatPrice(
            pricePair.second,
            settings!!,
            CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
        )
        val oldPriceValue = AppUtils.parsePriceValue(
            oldPrice,
            settings!!,
            CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
        )
        // The struck-through old price appears only when it is non-empty, the product is on sale
        // and it parses to a non-zero amount; otherwise it is hidden and only the new price shows.
        if (oldPrice.length > 0 && product.on_sale && oldPriceValue != 0.0) {
            binding.tvOldPrice.visibility = View.VISIBLE
            binding.tvOldPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            binding.tvOldPrice.text = formattedOldPrice
        } else {
            binding.tvOldPrice.visibility = View.GONE
        }
        binding.tvNewPrice.text = formattedNewPrice

        val stockResult = AppUtils.getStockStatus(requireContext(), product, stockFormat)
        val stockText = stockResult.first
        // An empty or null stock text leaves the stock label as it was; otherwise the boolean in
        // the pair chooses the in-stock or out-of-stock style.
        if (!stockText.isNullOrEmpty()) {
            if (stockResult.second) {
                showInStock(stockText)
            } else {
                showOutOfStock(stockText)
            }
        }

        // Stars and count are shown only when both review settings are on; an unparsable or null
        // rating shows 0 stars.
        if (isReviewsEnabled && isReviewRatingEnabled) {
            binding.rbProduct.visibility = View.VISIBLE
            binding.tvReviewCount.visibility = View.VISIBLE
            val averageRating = product.average_rating
            var rating = 0.0f
            try {
                rating = averageRating!!.toFloat()
            } catch (e: Exception) {
            }
            binding.rbProduct.rating = rating
            binding.tvReviewCount.text = "(" + product.rating_count + ")"
        } else {
            binding.rbProduct.visibility = View.GONE
            binding.tvReviewCount.visibility = View.GONE
        }

        // The short description is always loaded. The long one and its divider are shown only when
        // the description is non-empty.
        showDescription(binding.webShortDescription, product.short_description)
        if (product.description.length > 0) {
            binding.webLongDescription.visibility = View.VISIBLE
            binding.viewLongDescription.visibility = View.VISIBLE
            showDescription(binding.webLongDescription, product.description)
        } else {
            binding.webLongDescription.visibility = View.GONE
            binding.viewLongDescription.visibility = View.GONE
        }

        // No show_additional_information_bool leaves the section untouched. When the flag is
        // enabled, each visible attribute with at least one option gets one row, rebuilt from
        // scratch on every bind; a disabled flag or no attributes hides the section.
        val showAdditionalInformation =
            defaultData.theme?.app_settings?.product_settings?.show_additional_information_bool
        if (showAdditionalInformation != null) {
            if (Logger.isEnabled(showAdditionalInformation)) {
                if (product.attributes.isNullOrEmpty()) {
                    Logger.hide(binding.llAdditionalInfo)
                    Logger.hide(binding.viewAdditionalInfo)
                } else {
                    Logger.show(binding.viewAdditionalInfo)
                    Logger.show(binding.llAdditionalInfo)
                    binding.llAdditionalInfoContainer.removeAllViews()
                    for (attribute in product.attributes!!) {
                        if (attribute.visible and attribute.options.isNotEmpty()) {
                            val container = binding.llAdditionalInfoContainer
                            val itemView = layoutInflater.inflate(R.layout.layout_item_addition_info, container, false)
                            container.addView(itemView)
                            val tvLabel = itemView.findViewById<TextView>(R.id.tv_label)
                            val tvDescription = itemView.findViewById<TextView>(R.id.tv_description)
                            tvLabel.text = attribute.name.toString()
                            val listMode =
                                defaultData.theme?.app_settings?.product_settings?.show_additional_information_as_list_on_detail_page
                            // The separator is a newline only when
                            // show_additional_information_as_list_on_detail_page equals 1; null or
                            // any other value joins with ", ". Options ["S", "M"] show as "S\nM"
                            // in list mode and "S, M" otherwise.
                            val separator = if (listMode != null) {
                                val listModeValue =
                                    defaultData.theme?.app_settings?.product_settings?.show_additional_information_as_list_on_detail_page
                                if (listModeValue != null && listModeValue != 1) ", " else "\n"
                            } else {
                                ", "
                            }
                            tvDescription.text = attribute.options.joinToString(separator) { it.toString() }
                        }
                    }
                }
            } else {
                Logger.hide(binding.llAdditionalInfo)
                Logger.hide(binding.viewAdditionalInfo)
            }
        }

        // The SKU row is shown only for a non-empty sku.
        if (product.sku.isNullOrEmpty()) {
            binding.clSku.visibility = View.GONE
        } else {
            binding.clSku.visibility = View.VISIBLE
            binding.tvSkuValue.text = product.sku
        }
        updateAddToCartButton(product)
    }

    /**
     * Overlays a chosen variation on the parent's page: prices, stock label, add-to-cart state and
     * the variation's own description. The title, images and parent descriptions stay as bound.
     */
    fun bindVariation(variationProduct: Value) {
        val pricePair = AppUtils.getProductPrices(variationProduct, defaultData)
        val oldPrice = pricePair.first
        val oldPriceValue = AppUtils.parsePriceValue(
            oldPrice,
            settings!!,
            CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
        )
        // Whether the old price shows depends on the parent's on_sale flag in viewModel.product,
        // together with the variation's own old price.
        if (oldPrice.length > 0 && viewModel.product.on_sale && oldPriceValue != 0.0) {
            binding.tvOldPrice.isVisible = true
            val formattedOldPrice = AppUtils.formatDisplayPrice(
                requireContext(),
                oldPrice
            )
            binding.tvOldPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            binding.tvOldPrice.text = formattedOldPrice
        } else {
            binding.tvOldPrice.isVisible = false
        }
        // Variation prices go through AppUtils.formatDisplayPrice with the context, not through
        // formatPrice with the settings.
        binding.tvNewPrice.text = AppUtils.formatDisplayPrice(
            requireContext(),
            pricePair.second
        )

        val stockResult = AppUtils.getStockStatus(requireContext(), variationProduct, stockFormat)
        if (!stockResult.first.isNullOrEmpty()) {
            if (stockResult.second) {
                showInStock(stockResult.first!!)
            } else {
                showOutOfStock(stockResult.first!!)
            }
        }
        // After this call the button's click handler adds this variation, not the parent.
        updateAddToCartButton(variationProduct)

        // The variation description has its own web view and divider, shown only for non-empty
        // text.
        if (variationProduct.description.length > 0) {
            binding.viewVariableDescription.visibility = View.VISIBLE
            binding.webVariableDescription.isVisible = true
            showDescription(binding.webVariableDescription, variationProduct.description)
        } else {
            binding.viewVariableDescription.isVisible = false
            binding.webVariableDescription.isVisible = false
        }
    }

    /**
     * Also sets the label colour that addToCart compares to decide a cart item's inStock flag;
     * empty text hides the label.
     */
    private fun showInStock(stockStatusText: String) {
        binding.tvQuantity.apply {
            isVisible = stockStatusText.isNotEmpty()
            text = stockStatusText
            setTextColor(requireContext().getColor(R.color.in_stock))
            setBackgroundColor(requireContext().getColor(R.color.in_stock_bg))
        }
    }

    /**
     * Uses the out-of-stock colours, so addToCart marks the cart item as not in stock.
     */
    private fun showOutOfStock(stockStatusText: String) {
        binding.tvQuantity.apply {
            isVisible = stockStatusText.isNotEmpty()
            text = stockStatusText
            setTextColor(requireContext().getColor(R.color.out_of_stock))
            setBackgroundColor(requireContext().getColor(R.color.out_of_stock_bg))
        }
    }

    /**
     * Decides whether the button adds to the cart, opens an external URL or shows a disabled look,
     * sets the quantity row's visibility, and installs the click handler that uses that decision.
     * It is called from every bind, and each call replaces the previous handler.
     */
    private fun updateAddToCartButton(data: Value) {

        // A product with no price, regular_price or sale_price is treated as priceless, and the
        // quantity row is hidden.
        val areAllEmpty = data.run {
            price.isNullOrEmpty() &&
                    regular_price.isNullOrEmpty() &&
                    sale_price.isNullOrEmpty()
        }

        val isAddToCartEnabled = if (areAllEmpty) {
            binding.llCartCount.isGone = true

            // In the priceless case the external check uses the loaded parent product,
            // viewModel.product, not data. An external parent with a URL keeps the button active
            // with its button_text or the "buy product" string.
            val isExternal = viewModel.product.type == "external" && viewModel.product.external_url.length > 0
            if (!isExternal) {
                if (data.type == "external") {
                    binding.btnAddCart.isGone = true
                } else {
                    binding.btnAddCart.isGone = false
                }
                // Priceless items that are not external show the unavailable text on a
                // single-colour background and stay inactive.
                binding.btnAddCart.setButtonText(getString(R.string.product_not_unavailable))
                val colorValues = ArrayList<ColorValue>()
                val colorValue = ColorValue()
                colorValue.hexColor = "#a1a1a1"
                colorValue.alpha = 1.0f
                colorValues.add(colorValue)
                ColorModel.Builder.angle = 0.0f
                ColorModel.Builder.gradientType = 1
                ColorModel.Builder.colors = colorValues
                val colorModel = ColorModel.Builder.build()
                binding.btnAddCart.setBackgroundStyle(colorModel, 2.0f)
                false
            } else {
                val buttonText = data.button_text
                if (!buttonText.isNullOrEmpty()) {
                    binding.btnAddCart.setButtonText(buttonText)
                } else {
                    binding.btnAddCart.setButtonText(getString(R.string.buy_product))
                }
                true
            }
        } else {
            Logger.show(binding.btnAddCart)
            // Accepts "1", 1 or true as purchasable; a null or any other value or type counts as
            // not purchasable.
            val isPurchasable: Boolean = data.purchasable?.let { value ->
                when (value) {
                    is String -> value == "1"
                    is Int -> value == 1
                    is Boolean -> value
                    else -> false
                }
            } ?: false

            // For priced items, an external type with a URL hides the quantity row and keeps the
            // button active, labelled with button_text when present.
            val isExternal = data.type == "external" && data.external_url.length > 0

            if (isExternal) {
                Logger.hide(binding.llCartCount)
                val buttonText = data.button_text
                if (!buttonText.isNullOrEmpty()) {
                    binding.btnAddCart.setButtonText(buttonText)
                } else {
                    binding.btnAddCart.setButtonText(getString(R.string.buy_product))
                }
                true
            } else {
                // Branches are checked in order, so the first match wins: external without a URL
                // hides both controls, no status or a status other than "publish" is unavailable,
                // then not purchasable, then stock decides. A published, purchasable item with
                // stock_status "onbackorder" or null counts as in stock.
                when {
                    data.type == "external" -> {
                        Logger.hide(binding.btnAddCart)
                        Logger.hide(binding.llCartCount)
                        false
                    }

                    data.status == null -> {
                        Logger.hide(binding.llCartCount)
                        binding.btnAddCart.setButtonText(getString(R.string.product_not_unavailable))
                        val colorValues = ArrayList<ColorValue>()
                        val colorValue = ColorValue()
                        colorValue.hexColor = "#a1a1a1"
                        colorValue.alpha = 1.0f
                        colorValues.add(colorValue)
                        ColorModel.Builder.angle = 0.0f
                        ColorModel.Builder.gradientType = 1
                        ColorModel.Builder.colors = colorValues
                        val colorModel = ColorModel.Builder.build()
                        binding.btnAddCart.setBackgroundStyle(colorModel, 2.0f)
                        false
                    }

                    // Unlike the other unavailable cases, this one leaves the quantity row
                    // visible.
                    data.status != "publish" -> {
                        Logger.show(binding.llCartCount)
                        binding.btnAddCart.setButtonText(getString(R.string.product_not_unavailable))
                        val colorValues = ArrayList<ColorValue>()
                        val colorValue = ColorValue()
                        colorValue.hexColor = "#a1a1a1"
                        colorValue.alpha = 1.0f
                        colorValues.add(colorValue)
                        ColorModel.Builder.angle = 0.0f
                        ColorModel.Builder.gradientType = 1
                        ColorModel.Builder.colors = colorValues
                        val colorModel = ColorModel.Builder.build()
                        binding.btnAddCart.setBackgroundStyle(colorModel, 2.0f)
                        false
                    }

                    !isPurchasable -> {
                        Logger.hide(binding.llCartCount)
                        binding.btnAddCart.setButtonText(getString(R.string.product_not_unavailable))
                        val colorValues = ArrayList<ColorValue>()
                        val colorValue = ColorValue()
                        colorValue.hexColor = "#a1a1a1"
                        colorValue.alpha = 1.0f
                        colorValues.add(colorValue)
                        ColorModel.Builder.angle = 0.0f
                        ColorModel.Builder.gradientType = 1
                        ColorModel.Builder.colors = colorValues
                        val colorModel = ColorModel.Builder.build()
                        binding.btnAddCart.setBackgroundStyle(colorModel, 2.0f)
                        false
                    }

                    data.stock_status != "outofstock" -> {
                        // sold_individually is read from viewModel.product, not from data, and
                        // hides the quantity row while keeping the button active.
                        if (viewModel.product.sold_individually) {
                            Logger.hide(binding.llCartCount)
                            binding.btnAddCart.setButtonText(getString(R.string.add_to_cart))
                        } else {
                            Logger.show(binding.llCartCount)
                            binding.btnAddCart.setButtonText(getString(R.string.add_to_cart))
                        }
                        true
                    }

                    else -> {
                        Logger.hide(binding.llCartCount)
                        binding.btnAddCart.setButtonText(getString(R.string.out_of_stock))
                        val colorValues = ArrayList<ColorValue>()
                        val colorValue = ColorValue()
                        colorValue.hexColor = "#a1a1a1"
                        colorValue.alpha = 1.0f
                        colorValues.add(colorValue)
                        ColorModel.Builder.angle = 0.0f
                        ColorModel.Builder.gradientType = 1
                        ColorModel.Builder.colors = colorValues
                        val colorModel = ColorModel.Builder.build()
                        binding.btnAddCart.setBackgroundStyle(colorModel, 2.0f)
                        false
                    }
                }
            }
        }

        // Applied last, so a disabled login module hides both controls whatever the branch above
        // decided. The check is the same as in onViewCreated.
        val disableLoginSignupModule: Boolean? =
            defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }
        // Applied last, so a disabled login module hides both controls whichever branch ran above.
        if (disableLoginSignupModule == true) {
            binding.llCartCount.isGone = true
            binding.btnAddCart.isGone = true
        }

        // The decision and data are captured when the handler is set. An active button opens
        // external items with a URL in CustomWebFragment and adds all others to the cart; an
        // inactive one ignores taps.
        binding.btnAddCart.setOnClickListener {
            if (isAddToCartEnabled) {
                if (data.type == "external" && data.external_url.isNotEmpty()) {
                    val customFragment = CustomWebFragment()
                    customFragment.arguments = Bundle().apply {
                        putString("url", data.external_url)
                    }
                    showFragment(customFragment)
                } else {
                    addToCart(data)
                }
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_POSITION = 0

        /**
         * Sets the stored cart quantity for a product from outside the fragment. 0 removes the
         * entry, an existing entry gets the new quantity, and a missing one is added as a new
         * item. Both badges are refreshed afterwards.
         */
        @JvmStatic
        fun updateCartItem(fragment: ProductDetailFragment, product: Value, newQuantity: Int) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val cartItems = ApiData.instance!!.getCartProducts(fragment.requireContext())
            // Entries are matched on the stored product's id; indexOfFirst gives -1 when none
            // matches.
            val existingItemIndex = cartItems.indexOfFirst {
                it.value?.id == product.id
            }

            if (newQuantity == 0) {
                // Remove item
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                // The index found above is passed as is, including -1 when the product is not in
                // the cart.
                ApiData.instance!!.removeCartProduct(existingItemIndex, fragment.requireContext())
            } else {
                if (existingItemIndex >= 0) {
                    // Update quantity
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    // The quantity is updated through ApiData.updateCartQuantity by product id,
                    // not by the index found above.
                    ApiData.updateCartQuantity(
                        fragment.requireContext(),
                        product.id,
                        newQuantity.toString()
                    )
                } else {
                    // Add new product
                    val cartItem = CartProductItem()
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val settingsData = ApiData.instance!!.getSettingsData(fragment.requireContext())
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val defaultData = ApiData.instance!!.getDefaultData(fragment.requireContext())
                    val priceData = AppUtils.getProductPrices(product, defaultData)
                    cartItem.name = product.name.toString()
                    cartItem.oldPrice = AppUtils.formatPrice(
                        priceData.first,
                        settingsData!!,
                        CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
                    )
                    cartItem.price = AppUtils.formatPrice(
                        priceData.second,
                        settingsData,
                        CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
                    )
                    cartItem.quantity = newQuantity.toString()
                    // The product must have at least one image, since images!![0] throws on a null
                    // or empty list.
                    cartItem.imageUrl = product.images!![0].medium
                    if (product.type != "simple") {
                        // Same id mapping as addToCart: non-simple products are stored under
                        // parent_id with their own id as variationId.
                        cartItem.id = product.parent_id ?: 0
                        cartItem.variationId = product.id.toString()
                    } else {
                        cartItem.id = product.id
                        cartItem.variationId = ""
                    }
                    // Items added here get 0 points and no stock-visibility or rating fields.
                    cartItem.points = 0
                    cartItem.stockStatus = product.stock_status
                    cartItem.value = product
                    cartItem.onSale = product.on_sale
                    cartItem.originalProduct = product
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.instance!!.addToCart(fragment.requireContext(), cartItem)
                }
            }

            // Badges are updated on the given fragment, and its cart view model shows loading.
            fragment.updateCartBadge()
            fragment.cartViewModel.showLoading()
        }
    }


    override fun onSearchQuery(query: String) {}

    override fun onFilterChanged(isFilterApplied: Boolean) {}

    /**
     * Loads product HTML into a web view with fixed styles and a viewport width of a third of the
     * screen, and sends every link tap to CustomWebFragment through LinkWebViewClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun showDescription(wv: WebView, descriptionData: String) {
        val displayMetrics: DisplayMetrics = wv.resources.displayMetrics
        // The viewport width is a third of the screen width minus 10; a 1080-pixel-wide screen
        // gives 350.
        val width = displayMetrics.widthPixels / 3 - 10
        val sb = StringBuilder()
        // Copying stops at the first '[' or ']', so everything from there on is dropped: "Soft
        // cotton [gallery ids=1] more" keeps only "Soft cotton ".
        for (char in descriptionData) {
            if (char == '[') {
                break
            }
            if (char == ']') {
                break
            }
            sb.append(char)
        }
        val newDescription = sb.toString()
        // JavaScript is turned on before the page is loaded.
        wv.settings.javaScriptEnabled = true
        // The style block caps images, media, tables and iframes at the page width, sets the body
        // font, size and colour, and removes underlines from links.
        val text = ("<style>\n"
                + "                                                @font-face\n"
                + "                                                {\n"
                + "                                                    font-family: 'Poppins-Light';\n"
                + "                                                    src: local('Poppins-Light'),url('Poppins-Light.ttf') format('opentype');\n"
                + "                                                    font-weight: normal;\n"
                + "                                                }\n"
                + "                                                \n"
                + "                                                a\n"
                + "                                                {\n"
                + "                                                    text-decoration:none !important;\n"
                + "                                                    color:blue !important;\n"
                + "                                                    \n"
                + "                                                }\n"
                + "                                                img\n"
                + "                                                {\n"
                + "                                                    max-width: 100%;\n"
                + "                                                    height: auto;\n"
                + "                                                }\n"
                + "                                                image\n"
                + "                                                {\n"
                + "                                                    max-width: 100%;\n"
                + "                                                    height: auto;\n"
                + "                                                }\n"
                + "                                                object\n"
                + "                                                {\n"
                + "                                                    max-width: 100%;\n"
                + "                                                    height: auto;\n"
                + "                                                }\n"
                + "                                                video\n"
                + "                                                {\n"
                + "                                                    max-width:  100% !important;;\n"
                + "                                                    height: auto;\n"
                + "                                                }\n"
                + "                                                div\n"
                + "                                                {\n"
                + "                                                    max-width:  100% !important;;\n"
                + "                                                    height: auto;\n"
                + "                                                }\n"
                + "                                                table\n"
                + "                                                {\n"
                + "                                                    max-width: 100% !important;\n"
                + "                                                    height: auto;\n"
                + "                                                }\n"
                + "                                                tbody\n"
                + "                                                {\n"
                + "                                                    max-width: 100% !important;\n"
                + "                                                    height: auto;\n"
                + "                                                }\n"
                + "                                                td\n"
                + "                                                {\n"
                + "                                                    max-width: 100% !important;\n"
                + "                                                    height: auto;\n"
                + "                                                }\n"
                + "                                                iframe\n"
                + "                                                {\n"
                + "                                                    max-width: 100%;\n"
                + "                                                    width:100% !important;\n"
                + "                                                    \n"
                + "                                                }\n"
                + "                                                \n"
                + "                                                body\n"
                + "                                                {\n"
                + "                                                    font-family:Poppins-Light !important;font-size:14px !important;color: #000000;\n"
                + "                                                    font-weight: normal !important;\n"
                + "                                                    letter-spacing: normal !important;\n"
                + "                                                    margin: 0;\n"
                + "                                                    \n"
                + "                                                }\n"
                + "                                                \n"
                + "                                                ul\n"
                + "                                                {\n"
                + "                                                    padding-left:15px!important\n"
                + "                                                    \n"
                + "                                                }\n"
                + "                                                </style> <HTML><HEAD><meta name=\"viewport\" content=\"width="
                + width + "px" + ", initial-scale=1.0, shrink-to-fit=no\"></HEAD><BODY>"
                + newDescription + "</BODY></HTML>")
        // The full page, including the description, is written to the log at info level.
        Log.i("Base Library", text)
        // A null base URL is passed, so relative links and images in the description have no base
        // to resolve against.
        wv.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null)
        wv.webViewClient = LinkWebViewClient()
    }

    /**
     * Recursively narrows variation maps to those matching every selected (property, value) pair,
     * one pair per level, then binds the first survivor's variation. For example, pairs [("Color",
     * "Red"), ("Size", "M")] keep maps holding both Color=Red and Size=M. variationsList must
     * already be loaded.
     */
    fun filterVariations(
        propertyIndex: Int,
        properties: ArrayList<Pair<String, String>>,
        filteredList: ArrayList<HashMap<String, Any>>,
    ) {
        if (propertyIndex < properties.size) {
            val (property, value) = properties[propertyIndex]

            val tempList = ArrayList<HashMap<String, Any>>()

            for (item in filteredList) {
                var condition = false
                // A map survives when any of its entries has the property as key and a value equal
                // to the selected value.
                for ((displayTitle, options) in item) {
                    if (displayTitle == property && options == value)
                        condition = true
                }
                if (condition) {
                    tempList.add(item)
                }
            }
            Logger.log(ProductDetailFragment::class.java.name, "Iteration $propertyIndex: $tempList")
            // Recursion depth equals the number of pairs; a level with no survivors passes an
            // empty list down, and the final step then does nothing.
            filterVariations(propertyIndex + 1, properties, tempList)
        } else {
            // Process the final filtered list
            if (filteredList.isNotEmpty()) {
                // The first surviving map's "ID" entry must be an Int to match a variation; any
                // other type selects nothing.
                val selectedVars = variationsList.filter {
                    val variationId = filteredList[0]["ID"]
                    variationId is Int && it.id == variationId
                }
                if (selectedVars.isNotEmpty()) {
                    // The loaded product takes the variation's id and, when it has no parent_id
                    // yet, remembers its own id as parent_id, so later reads of viewModel.product
                    // see the variation.
                    if (viewModel.product.parent_id == null || viewModel.product.parent_id == 0) {
                        // Done only once: later selections keep the first saved parent_id while
                        // the id is replaced with each newly chosen variation.
                        viewModel.product.parent_id = viewModel.product.id
                    }
                    viewModel.product.id = selectedVars[0].id
                    bindVariation(selectedVars[0])
                }
            }
        }
    }

    /**
     * Counts stored cart products and shows the count on the title bar, hidden when it is 0. The
     * activity badge always gets the count, which requires the activity to be HomeActivity.
     */
    private fun updateCartBadge() {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val itemCount = ApiData.instance!!.getCartProducts(requireContext()).size
        if (itemCount == 0) {
            binding.amsTitleBar.setCartBadge(View.GONE, itemCount.toString())
        } else {
            binding.amsTitleBar.setCartBadge(View.VISIBLE, itemCount.toString())
        }
        (activity as HomeActivity).setCartBadge(itemCount.toString())
    }

    /**
     * Opens every link tapped in a description web view in CustomWebFragment rather than inside
     * the small description view.
     */
    inner class LinkWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            webView: WebView?,
            webResourceRequest: WebResourceRequest?,
        ): Boolean {
            val uri = webResourceRequest?.url
            uri?.let {
                showFragment(CustomWebFragment().apply {
                    arguments = Bundle().apply {
                        putString("url", it.toString())
                    }
                })
            }

            // Returning true for every request stops the web view from navigating itself,
            // including requests that have no URL.
            return true
        }
    }


}
