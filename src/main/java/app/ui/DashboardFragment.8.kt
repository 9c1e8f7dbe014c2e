package app.ui

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.gson.Gson
import kotlinx.coroutines.launch
import app.ads.AdsHelper
import app.base.BaseFragment
import app.base.SimpleListAdapter
import com.lantaren.app877.databinding.HomeBinding
import app.network.api.ApiResult
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.hide
import app.utils.isEnabled
import app.utils.isNotNull
import app.utils.printLog
import app.utils.show
import app.viewmodel.HomeViewModel
import app.viewmodel.ProductDetailViewModel

/**
 * Home dashboard screen. It builds the title bar from default data, shows the cached or freshly
 * loaded dashboard, refreshes the recent-products and cart sections on signals from the shared
 * ProductDetailViewModel, and fetches the user profile when logged in.
 */
class DashboardFragment : BaseFragment<HomeViewModel, HomeBinding>(), TitleBarListener, View.OnClickListener {

    val productDetailViewModel: ProductDetailViewModel by activityViewModels()
    lateinit var defaultData: DefaultData
    lateinit var recentProductsAdapter: SimpleListAdapter<Value>

    lateinit var cartProductsAdapter: SimpleListAdapter<CartProductItem>
    lateinit var mCartLayoutParent: RelativeLayout
    lateinit var mRecentlyAddedProductLayoutParent: RelativeLayout
    var showRating: Boolean = false
    var isLoaded: Boolean = false
    var currency: String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each ApiData.Companion call is preceded by creating the instance when it is null.
        if (ApiData.Companion.instance == null) {
            ApiData.Companion.instance = ApiData()
        }
        defaultData = ApiData.Companion.getDefaultData(requireContext())

        val buttons = ArrayList<AMSTitleBar.RightButton>()
        if (defaultData.service == 4) {
            if (defaultData.theme?.dashboard_screen?.is_enable_posts_search != null && defaultData.theme?.dashboard_screen?.is_enable_posts_search?.toInt() == 1) {
                buttons.add(AMSTitleBar.RightButton.SEARCH)
            }
        } else {
            if (defaultData.theme?.dashboard_screen?.is_enable_products_search != null && defaultData.theme?.dashboard_screen?.is_enable_products_search?.toInt() == 1) {
                // Setting isLoaded makes the posts-search check below skip, so a non-4 service
                // never gets two SEARCH buttons even when both search flags are 1.
                isLoaded = true
                buttons.add(AMSTitleBar.RightButton.SEARCH)
            }
            if (!isLoaded) {
                if (defaultData.theme?.dashboard_screen?.is_enable_posts_search != null && defaultData.theme?.dashboard_screen?.is_enable_posts_search?.toInt() == 1) {
                    buttons.add(AMSTitleBar.RightButton.SEARCH)
                }
            }
        }

        val isLoginDisabled = defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module == 1
        if (!isLoginDisabled) {
            // The cart button needs login to be enabled and a service other than 4 or 2.
            if (defaultData.service != 4 && defaultData.service != 2) {
                buttons.add(AMSTitleBar.RightButton.CART)
            }
        }
        binding.titleBar.setRightButton(buttons)


        if (!defaultData.theme?.base_style?.header_app_name.isNullOrEmpty()) {
            // The !! relies on the non-empty check just above.
            binding.titleBar.setTitleBarHeading(defaultData.theme?.base_style?.header_app_name!!)
        }

        if (ApiData.Companion.instance == null) {
            ApiData.Companion.instance = ApiData()
        }
        val settingsData = ApiData.Companion.getSettingsData(requireContext())

        if (settingsData != null) {
            for (i in settingsData.indices) {
                if (settingsData[i].id == "woocommerce_enable_reviews") {
                    // The match is exact and case-sensitive, so only "yes" enables ratings. If an
                    // id repeats, the last entry wins.
                    showRating = settingsData[i].value.equals("yes")
                }
                if (settingsData[i].id == "woocommerce_stock_format") {
                    currency = settingsData[i].value.toString()
                }
            }
        }

        // The left button is changed only when the arguments carry fromBottom=true. A null
        // is_enable_header gives MENU, 1 gives MENU or NONE depending on the side menu, and any
        // other value hides the title bar. Any exception here, such as the HomeActivity cast
        // failing, is only printed and the title bar keeps its earlier state.
        arguments?.let { args ->
            try {
                if (args.containsKey("fromBottom")) {
                    if (args.getBoolean("fromBottom")) {
                        if (defaultData.theme?.dashboard_screen?.is_enable_header == null) {
                            binding.titleBar.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                        } else {
                            if (defaultData.theme?.dashboard_screen?.is_enable_header?.toInt() == 1) {
                                val homeActivity = requireActivity() as HomeActivity
                                if (homeActivity.hasSideMenu()) {
                                    binding.titleBar.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                                } else {
                                    binding.titleBar.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                                }
                            } else {
                                binding.titleBar.setTitleVisibility(View.GONE)
                            }
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        binding.titleBar.setTitleBarListener(this)
        binding.shimmerViewContainer.a()
        binding.shimmerViewContainer.show()

        if (ApiData.Companion.instance == null) {
            ApiData.Companion.instance = ApiData()
        }
        // A cached dashboard is shown at once with no request; loadDashboard runs only when
        // nothing is cached, or later on swipe-to-refresh.
        var dashboardData = ApiData.Companion.getDashboardData(requireContext())
        if (!dashboardData.isNotNull()) {
            loadDashboard()
        } else {
            binding.swipeRefreshLayout.isRefreshing = false
            binding.shimmerViewContainer.b()
            binding.shimmerViewContainer.hide()
            binding.llContainer.show()
            populateDashboard(dashboardData!!)
        }
        viewModel.dashboardData.observe(viewLifecycleOwner) { result ->

            result?.let { result ->
                binding.swipeRefreshLayout.isRefreshing = false
                binding.shimmerViewContainer.b()
                binding.shimmerViewContainer.visibility = View.GONE
                binding.llContainer.visibility = View.VISIBLE
                when (result) {
                    is ApiResult.Success -> {
                        binding.ivTimeout.visibility = View.GONE
                        var dashboardData = result.value
                        if (ApiData.Companion.instance == null) {
                            ApiData.Companion.instance = ApiData()
                        }
                        // Each successful load overwrites the cache before populating, so the next
                        // time this view is created it shows the latest data without a request.
                        ApiData.Companion.saveDashboardData(requireContext(), dashboardData)
                        populateDashboard(dashboardData)
                    }

                    is ApiResult.Failure -> {
                        // On failure the content and the shimmer are both hidden and only the
                        // timeout image remains.
                        binding.ivTimeout.visibility = View.VISIBLE
                        binding.ivTimeout.setImageResource(R.drawable.ic_api_timeout)
                        binding.llContainer.visibility = View.GONE
                        binding.shimmerViewContainer.visibility = View.GONE
                    }
                }
            }

        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            loadDashboard()
        }

        // Refresh the recently viewed products when the shared view model signals a change
        productDetailViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading!!) {
                // The adapter may not be assigned yet when the signal arrives. In that case the
                // signal is ignored and the list is read afresh on the next one.
                if (::recentProductsAdapter.isInitialized) {
                    if (ApiData.Companion.instance == null) {
                        ApiData.Companion.instance = ApiData()
                    }
                    val recentProducts = ApiData.Companion.getRecentlyViewedProducts(requireContext())
                    recentProductsAdapter.updateItems(recentProducts)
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
                if (::cartProductsAdapter.isInitialized) {
                    if (ApiData.Companion.instance == null) {
                        ApiData.Companion.instance = ApiData()
                    }
                    val cartProducts = ApiData.Companion.getCartProducts(requireContext())
                    cartProductsAdapter.updateItems(cartProducts)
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
        // All eight social icons share this fragment as their click listener.
        var views = arrayOf(facebook, google, linkedin, instagram, twitter, pinterest, youtube, tumblr)
        for (view in views) {
            view.setOnClickListener(this)
        }
        updateCartBadge()



        // This observer also reacts to isError and keeps the cart badge in sync. A count of 0
        // hides the badge but still sends "0" to HomeActivity.
        productDetailViewModel.isError.observe(viewLifecycleOwner) { isError ->
            if (isError!!) {
                if (ApiData.Companion.instance == null) {
                    ApiData.Companion.instance = ApiData()
                }
                val cartProducts = ApiData.Companion.getCartProducts(requireContext())
                var size = cartProducts.size
                if (size == 0) {
                    binding.titleBar.b(View.GONE, size.toString())
                    (activity as HomeActivity).updateCartCount(size.toString())
                } else {
                    binding.titleBar.b(View.VISIBLE, size.toString())
                    (activity as HomeActivity).updateCartCount(size.toString())
                }

            }
        }
        requireActivity()
        val implementationVersion = defaultData.theme?.app_monetization?.implementation_version
        // Any implementation_version other than null, empty or "1" hands both ad slots to
        // AdsHelper. Otherwise the per-page monetization toggle is consulted.
        if (!implementationVersion.isNullOrEmpty() && implementationVersion != "1") {

            AdsHelper(requireActivity())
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
        // The profile is requested only when a stored access token is non-empty. The header joins
        // type and token with a space, e.g. "Bearer abc123".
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
        viewModel.userProfileData.observe(viewLifecycleOwner) { result ->
            binding.progressBar.visibility = View.GONE
            result?.let { result ->
                when (result) {

                    is ApiResult.Success -> {
                        if (ApiData.Companion.instance == null) {
                            ApiData.Companion.instance = ApiData()
                        }
                        // Only a success replaces the stored profile, as JSON of result.value. A
                        // failure is just logged, so the previously stored profile stays.
                        ApiData.saveUserProfileData(requireContext(), Gson().toJson(result.value))
                    }

                    else -> {
                        printLog("UserProfileError-------->", "Error")
                    }
                }
            }

        }

    }

}
