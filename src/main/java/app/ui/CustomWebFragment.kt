/*
 * Shows one web page, or a page found through the custom posts API, inside HomeActivity, with a
 * title bar, ads and cookies driven by the cached default app data. onViewCreated does all setup
 * in order: it reads the default data and the fragment arguments, builds a WebViewConfig from the
 * web-view settings, applies header, nesting and title bar rules, hands the config to the web view
 * and then loads the URL. The fragment listens to both the web view and the title bar, so page,
 * keyboard, title and button events come back here and are mostly passed on to HomeActivity.
 * amsWebView and leftButton are set during setup and later read by the back callback, the
 * lifecycle hooks and the file chooser result handler.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.webview.AMSWebView
import com.lantaren.app877.network.ApiData
import app.network.api.ApiResult
import app.network.api.ApiService
import com.lantaren.app877.network.models.authCookies.AuthCookiesData
import com.lantaren.app877.network.models.defaultData.Android
import com.lantaren.app877.network.models.defaultData.AndroidPermission
import com.lantaren.app877.network.models.defaultData.BaseStyle
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.defaultData.WebViewAds
import com.lantaren.app877.network.models.defaultData.Web_view_settings
import com.lantaren.app877.ui.activities.HomeActivity
import app.viewmodel.WebViewModel as WebViewViewModel
import app.viewmodel.getCustomApiData
import app.ads.AdLoader
import app.base.BaseFragment
import com.lantaren.app877.databinding.FragmentCustomWebBinding
import app.repository.WebviewRepository
import app.utils.ColorUtils
import app.utils.CurrencyUtils
import app.utils.KoinHelper
import app.utils.Logger
import app.webview.WebViewConfig
import app.webview.WebViewListener
import app.webview.WebViewScrollListener
import com.obvomex.baselibrary.titlebar.TitleBarListener

/**
 * Supplies the view model class, binding inflater and repository through the BaseFragment hooks
 * overridden below, and receives web view and title bar events through the two listener
 * interfaces.
 */
class CustomWebFragment : BaseFragment<WebViewViewModel, FragmentCustomWebBinding, WebviewRepository>(), WebViewListener, TitleBarListener {

    /**
     * Ad containers taken from the web view in onViewCreated and filled by AdLoader when the newer
     * monetization version is configured.
     */
    private lateinit var adTopView: LinearLayout
    private lateinit var adBottomView: LinearLayout
    /**
     * Null until onViewCreated loads it from ApiData; every setting, permission and title bar
     * button below is read from it.
     */
    private var defaultData: DefaultData? = null
    /**
     * Stays null unless the shared preferences say the user is logged in.
     */
    private var authCookies: AuthCookiesData? = null
    private lateinit var amsWebView: AMSWebView
    /**
     * Set from the "is_nested_webview" argument; when true, setProgress resizes the fragment to
     * the page height and links do not open on the same screen.
     */
    private var isNestedWebView = false
    /**
     * First set while building the home header's right buttons, then recomputed in
     * onRightButtonClicked to choose between product and post search.
     */
    private var showProductSearch = false
    /**
     * Defaults to true only when there is no arguments bundle at all; with a bundle that lacks the
     * key, getBoolean returns false.
     */
    private var showFreePlan = false
    /**
     * Starts as BACK, becomes NONE when the web header is disabled and MENU or NONE when opened
     * from the bottom bar; the back callback pops this fragment only while it is BACK.
     */
    private var leftButton = AMSTitleBar.TitleBarAction.BACK

    override fun getViewModelClass() = WebViewViewModel::class.java

    override fun getApp(): Application = requireActivity().application

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentCustomWebBinding.inflate(inflater, container, false)

    /**
     * Builds the repository around the ApiService resolved through KoinHelper for this fragment's
     * subscriptions.
     */
    override fun createRepository(): WebviewRepository {
        val apiService: ApiService = KoinHelper.get(subscriptions)
        return WebviewRepository(apiService)
    }

    /**
     * Builds the request URL from the custom posts endpoint, adding each non-empty part with a
     * slash. For example, restBase "pages" and id "12" give the endpoint plus "/pages/12", and two
     * empty strings give the bare endpoint. The endpoint must be present in the default data,
     * because the !! throws otherwise.
     */
    private fun loadCustomApi(restBase: String, id: String) {
        val restPart = if (restBase.isNotEmpty()) "/$restBase" else ""
        val idPart = if (id.isNotEmpty()) "/$id" else ""
        viewModel.getCustomApiData(
            defaultData?.api_version_info?.api_ams_wc_get_custom_posts?.apiUrl!! + restPart + idPart
        )
        // Only a Success result with a non-null link loads a page; other results leave the web
        // view as it is. binding.customWebview is the same view that amsWebView points to.
        viewModel.customApiWebview.observe(viewLifecycleOwner) {
            if (it is ApiResult.Success) {
                it.value.link?.let { link -> binding.customWebview.loadUrl(link) }
            }
        }
    }

    /**
     * Runs the whole setup inside one try, so an exception at any step prints its stack trace and
     * skips every later step, including loading the URL.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes sure the ApiData singleton exists before the default data is read from it.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!
        defaultData = ApiData.getDefaultData(requireContext())
        try {
            val arguments = arguments
            showFreePlan = arguments?.getBoolean("show_free_plan") ?: true
            amsWebView = binding.customWebview
            amsWebView.setWebViewListener(this)
            adTopView = amsWebView.topAdView
            adBottomView = amsWebView.bottomAdView
            requireActivity()
            // Takes the AdLoader path only when implementation_version is set and is not "1"; the
            // check further down covers exactly the opposite case, so only one of the two ad
            // branches runs.
            if (defaultData!!.theme?.app_monetization?.implementation_version.isNullOrEmpty().not() && defaultData!!.theme?.app_monetization?.implementation_version != "1") {
                val load = requireActivity()
                AdLoader(load).load(
                    requireActivity(),
                    defaultData!!,
                    "web_view",
                    adTopView,
                    adBottomView,
                )
            }
            // The login state is a Boolean under "isLoggedIn" in the private
            // "CMS_SHARED_PREFERENCES" file, and it is false when the key is absent.
            val isLoggedIn = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("isLoggedIn", false)

            if (isLoggedIn) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.instance!!
                authCookies = ApiData.getAuthCookies(requireContext())
                Logger.log(
                    CustomWebFragment::class.java.name,
                    "cookies loaded = ${authCookies != null}"
                )
                // Passes the cookie name and value to the web view; a missing cookies object gives
                // empty strings for both.
                amsWebView.setWordPress(true)
                amsWebView.setCookieName(authCookies?.cookie_hash ?: "")
                amsWebView.setCookieValue(authCookies?.wordpress_logged_in_ ?: "")
            } else {
                amsWebView.setCookieName("")
            }
            // BACK is the default left button; the header and bottom-bar arguments below may
            // replace it.
            amsWebView.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
            val config = WebViewConfig()
            // May be null even when defaultData is not. In that case Kotlin's nullable toString
            // turns each missing flag into the text "null", while the safe call for the app header
            // passes null itself.
            val webSettings = defaultData?.theme?.app_settings?.web_view_settings
            // All of the config below, including permissions and user agent, is set only when
            // default data was found; otherwise the web view gets a fresh WebViewConfig with only
            // the argument-driven changes.
            if (defaultData != null) {
                config.setShowAppHeader(
                    try {
                        webSettings?.show_app_header_bool?.toString()
                    } catch (ex: Exception) {
                        "0"
                    }
                )
                config.setShowWebViewHeader(
                    try {
                        webSettings?.show_web_view_header_bool.toString()
                    } catch (ex: Exception) {
                        "0"
                    }
                )
                config.setShowWebViewFooter(
                    try {
                        webSettings?.show_web_view_footer_bool.toString()
                    } catch (ex: Exception) {
                        "0"
                    }
                )
                config.setShowWebViewSidebar(
                    try {
                        webSettings?.show_web_view_sidebar_bool.toString()
                    } catch (ex: Exception) {
                        "0"
                    }
                )
                config.setHideHtmlByClass(
                    try {
                        webSettings?.hide_html_element_by_class.toString()
                    } catch (ex: Exception) {
                        ""
                    }
                )
                config.setHideHtmlById(
                    try {
                        webSettings?.hide_html_element_by_id.toString()
                    } catch (ex: Exception) {
                        ""
                    }
                )
                config.setShowDomain(webSettings?.show_domain.toString())
                config.setShowBackAndForth(
                    webSettings?.show_back_and_forth_arrows.toString()
                )
                config.setShowOptionsShortcut(
                    webSettings?.show_options_shortcut.toString()
                )
                config.setPinchToZoom(
                    webSettings?.enable_pinch_to_zoom_bool.toString()
                )
                // This true is temporary, because the enable_pull_to_refresh setting replaces it
                // before the config is handed over.
                config.setEnablePullToRefresh(true)
                config.setRememberCookies(
                    webSettings?.remember_cookies_bool.toString()
                )
                webSettings?.show_website_title?.toInt()
                // Shows the custom title only when the setting parses to 1; "0", another number or
                // a missing value leaves it off.
                config.setShowCustomTitle((webSettings?.show_custom_title?.toInt() == 1))
                config.setCustomTitle(webSettings?.custom_title ?: "")
                // An empty value or "default" keeps the config's own loader duration. A number
                // such as "3" is passed on as 3, and text that is not a number is caught and
                // logged without stopping setup.
                val loaderDurSec = (webSettings?.native_loader_duration ?: "0")
                try {
                    if (loaderDurSec.isNotEmpty() && loaderDurSec != "default") {
                        val loaderDur = loaderDurSec.toInt()
                        config.setLoaderDuration(loaderDur)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Only the exact text "center" centers the title; any other value, or a missing
                // one, aligns it to the start.
                config.setTitleAlignment(
                    if ((webSettings?.title_alignment ?: "left") == "center") CurrencyUtils.Alignment.CENTER else CurrencyUtils.Alignment.START
                )
                // Each color is set only when its app_data is present. The background goes through
                // ColorUtils.fromAppData, while border, icon and text colors use
                // ColorUtils.getColor.
                if (webSettings?.background_color?.app_data != null) {
                    config.setBackgroundColor(ColorUtils.fromAppData(webSettings.background_color!!.app_data!!))
                }
                if (webSettings?.border_color?.app_data != null) {
                    config.setBorderColor(ColorUtils.getColor(webSettings.border_color!!.app_data!!))
                }
                if (webSettings?.icon_color?.app_data != null) {
                    config.setIconColor(ColorUtils.getColor(webSettings.icon_color!!.app_data!!))
                }
                if (webSettings?.text_color?.app_data != null) {
                    config.setTextColor(ColorUtils.getColor(webSettings.text_color!!.app_data!!))
                }
                // Runs after the display and color setters. The permission, user-agent, header,
                // loader and pull-to-refresh values are set on the config after this call and
                // before setConfig.
                config.applySettings()
                defaultData?.theme?.app_settings?.android_permissions?.let {
                    val permissions: AndroidPermission? = it
                    // Each permission is enabled only when its flag parses to 1; a missing flag
                    // counts as 0.
                    config.setCameraPermission((permissions?.is_enable_camera_permission()?.toInt() ?: 0) == 1)
                    config.setContactsPermission((permissions?.is_enable_contacts_permission()?.toInt() ?: 0) == 1)
                    config.setMicrophonePermission((permissions?.is_enable_microphone_permission()?.toInt() ?: 0) == 1)
                    config.setPhotosPermission((permissions?.is_enable_photos_permission()?.toInt() ?: 0) == 1)
                    config.setVideosPermission((permissions?.is_enable_videos_permission()?.toInt() ?: 0) == 1)
                }
                defaultData?.theme?.app_settings?.web_view_settings?.let {
                    val settings: Web_view_settings = it
                    // Adds the app version to the user agent only when the flag parses to 1.
                    if (settings.append_app_code_version_in_user_agent?.toInt() == 1) {
                        config.setAppendVersionToUserAgent()
                    }
                }
            }
            // Missing arguments or keys read as false for these flags.
            val disableWebHeader = (arguments?.getBoolean("disable_webview_header") ?: false) as Boolean
            isNestedWebView = (arguments?.getBoolean("is_nested_webview") ?: false)!!
            // A nested web view is marked as nested and opens links somewhere other than this
            // screen.
            if (isNestedWebView) {
                amsWebView.setNested()
                amsWebView.setshouldLoadUrlOnSameScreen(false)
            }
            // A disabled header forces the app header off, whatever the settings say, and removes
            // the left button. A nested view also hides the web header and uses a status height of
            // 0, while a standalone view keeps the header visible with a status height of 100.
            if (disableWebHeader) {
                config.setShowAppHeader("0")
                leftButton = AMSTitleBar.TitleBarAction.NONE
                amsWebView.setLeftButton(leftButton)
                if (isNestedWebView)
                {
                    amsWebView.setHeaderVisibility(View.GONE, showFreePlan)
                    amsWebView.setStatusHeight(0f)
                }
                else
                {
                    amsWebView.setHeaderVisibility(View.VISIBLE, showFreePlan)
                    amsWebView.setStatusHeight(100f)
                }
            }
            // With "show_home_header", the fragment's own title bar is shown. Its left button
            // opens the menu when HomeActivity has a side menu and is hidden otherwise.
            val showHomeHeader = (arguments?.getBoolean("show_home_header") ?: false) as Boolean
            if (showHomeHeader) {
                amsWebView.setStatusHeight(0f)
                binding.amsTitleBar.visibility = View.VISIBLE
                binding.amsTitleBar.setTitleBarMode(0)
                binding.amsTitleBar.setLeftButton(
                    if ((requireActivity() as HomeActivity).hasSideMenu()) AMSTitleBar.TitleBarAction.MENU else AMSTitleBar.TitleBarAction.NONE
                )

                binding.amsTitleBar.setTitleBarListener(this)

                val buttons: MutableList<AMSTitleBar.RightButton> = ArrayList()
                // Service 4 offers only post search. Other services offer product search, a cart
                // when the badge is on, and post search only when product search is off. For
                // example, products search 1, posts search 1 and cart badge 1 give [SEARCH, CART],
                // so at most one SEARCH button is added.
                if (defaultData?.service == 4) {
                    if (defaultData?.theme?.dashboard_screen?.is_enable_posts_search()?.toInt() == 1) {
                        buttons.add(AMSTitleBar.RightButton.SEARCH)
                    }
                } else {
                    if (defaultData?.theme?.dashboard_screen?.is_enable_products_search()?.toInt() == 1) {
                        showProductSearch = true
                        buttons.add(AMSTitleBar.RightButton.SEARCH)
                    }
                    if ((defaultData?.theme?.app_settings?.product_settings?.enable_cart_badge?.toInt() ?: 0) == 1) {
                        buttons.add(AMSTitleBar.RightButton.CART)
                    }

                    if (!showProductSearch && defaultData?.theme?.dashboard_screen?.is_enable_posts_search()?.toInt() == 1) {
                        buttons.add(AMSTitleBar.RightButton.SEARCH)
                    }
                }
                binding.amsTitleBar.setRightButton(buttons)
                val baseStyle: BaseStyle? = defaultData?.theme?.base_style
                // Sets the heading only when the app name is non-empty; otherwise the title bar
                // keeps its default heading.
                baseStyle?.header_app_name?.let {
                    if (it.isNotEmpty())
                        binding.amsTitleBar.setTitleBarHeading(
                            it
                        )
                }
            } else {
                binding.amsTitleBar.visibility = View.GONE
            }
            // The native loader is shown only when show_native_loader equals the number 1.
            defaultData?.theme?.app_settings?.web_view_settings?.let {
                config.setShowNativeLoader(
                    it.show_native_loader == 1
                )
            }
            // Replaces the earlier true, so pull-to-refresh is off unless the setting equals 1 or
            // the settings are missing.
            val enablePullToRefresh =
                defaultData?.theme?.app_settings?.web_view_settings?.enable_pull_to_refresh == 1
            config.setEnablePullToRefresh(enablePullToRefresh)
            // The config is handed over only after every setting and argument override above has
            // been applied.
            amsWebView.setConfig(config)
            try {
                // Without an arguments bundle the !! throws. The inner catch keeps that from
                // stopping setup, and the left button then stays as it was.
                if (arguments?.getBoolean("fromBottom")!!) {
                    leftButton = if ((requireActivity() as HomeActivity).hasSideMenu()) AMSTitleBar.TitleBarAction.MENU else AMSTitleBar.TitleBarAction.NONE
                    amsWebView.setLeftButton(leftButton)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            var url = arguments?.getString("url")
            if (!URLUtil.isNetworkUrl(url)) {
                url = "http://$url"
            }
            // With "custom_api", the page link comes from the custom posts request instead of the
            // "url" argument, which is then not loaded.
            val customApi = arguments?.getBoolean("custom_api", false) ?: false
            if (customApi) {
                val restBase = arguments?.getString("rest_base") ?: ""
                val id = arguments?.getString("id") ?: ""
                loadCustomApi(restBase, id)
            } else {
                amsWebView.loadUrl(url!!)
                // Hides the web header again after the load, for the nested view with a disabled
                // header.
                if (isNestedWebView && disableWebHeader) {
                    amsWebView.setHeaderVisibility(View.GONE, showFreePlan)
                }
            }
            requireActivity()
            // Covers the monetization versions the AdLoader branch skips: a missing or empty
            // version, or "1".
            if (defaultData!!.theme?.app_monetization?.implementation_version.isNullOrEmpty() || defaultData!!.theme?.app_monetization?.implementation_version == "1") {
                val android: Android? = defaultData?.theme?.app_monetization?.android
                if (android?.web_view_toggle?.toInt() == 1) {
                    val webViewAds: WebViewAds? = defaultData!!.theme?.app_monetization?.android?.web_view_ads?.get(0)
                    if (webViewAds != null) {
                        // The ad settings are only read here; no web view ad is requested
                        amsWebView.topAdView
                        amsWebView.bottomAdView
                        requireActivity()
                        webViewAds.ad_unit_id
                        webViewAds.ad_position
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called by the web view with the page's content height and acts only for a nested view. The
     * root and the web view both take exactly that height, so a totalHeight of 2400 gives both a
     * height of 2400 pixels. The LayoutParams classes used must match the parent layouts.
     */
    override fun setProgress(totalHeight: Int) {
        if (isNestedWebView) {
            amsWebView.setHeaderVisibility(View.GONE, showFreePlan)
            Logger.log(
                CustomWebFragment::class.java.name,
                "inside change content height $totalHeight"
            )
            binding.root.minimumHeight = totalHeight
            binding.customWebview.minimumHeight = totalHeight
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                totalHeight
            )
            binding.root.layoutParams = params
            val webViewParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                totalHeight
            )
            binding.customWebview.layoutParams = webViewParams
            amsWebView.setshouldLoadUrlOnSameScreen(false)
        }
    }

    /**
     * Answers the web page's pending geolocation request with the stored origin. Only the first
     * grant result counts, and an empty result array, such as from a cancelled request, is treated
     * as a denial.
     */
    fun onGeoPermissionResult(permissions: Array<String>, grantResults: IntArray) {
        val browser = binding.customWebview.browser!!
        Logger.log("Base Library", "Geo Permission Called")
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.log("Base Library", "Geo Permission granted")
            browser.geolocationCallback?.invoke(browser.geolocationOrigin, true, false)
        } else {
            Logger.log("Base Library", "Geo Permission Denied")
            browser.geolocationCallback?.invoke(browser.geolocationOrigin, false, false)
        }
    }

    /**
     * Passes the left button action to the base class's setTitleBarButton together with this
     * fragment.
     */
    override fun onLeftButtonClicked(b: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(b, this)
    }

    override fun onHeadingChanged(s: String?) {
    }

    /**
     * Keyboard events are forwarded only while the fragment is attached, because requireActivity
     * would throw otherwise.
     */
    override fun onKeyboardClosed() {
        if (isAdded) (requireActivity() as HomeActivity).hideKeyboard()
    }

    override fun onKeyboardOpened() {
        if (isAdded) (requireActivity() as HomeActivity).showKeyboard()
    }

    /**
     * Opens the new URL in a fresh CustomWebFragment pushed through HomeActivity. Its bundle holds
     * only "url", so it starts with showFreePlan false, is not nested, keeps its header and has a
     * BACK left button.
     */
    override fun onTitleChanged(url: String) {
        Logger.log(
            CustomWebFragment::class.java.name,
            "Redirect Fragment"
        )
        val fragment = CustomWebFragment()
        val bundle = Bundle()
        bundle.putString("url", url)
        fragment.arguments = bundle
        if (isAdded) (requireActivity() as HomeActivity).navigateTo(fragment, true)
    }

    /**
     * Forwards title bar actions to HomeActivity only while attached.
     */
    override fun onTitleBarAction(b: AMSTitleBar.TitleBarAction) {
        if (isAdded) (requireActivity() as HomeActivity).setTitleBar(b, this)
    }

    /**
     * Starts the web view's intent, such as a file chooser, under request code 32.
     * onActivityResult below handles the result whatever request code comes back.
     */
    override fun handleIntent(intent: Intent) {
        startActivityForResult(intent, 32)
    }

    override fun onPageEnd() {
        if (isAdded) (requireActivity() as HomeActivity)
    }

    override fun onPageError() {
    }

    override fun onForward() {
    }

    override fun onDismiss() {
    }

    override fun onPageStart() {
    }

    override fun onPageRefresh() {
    }

    /**
     * Rereads show_product_search_bool from the default data on every click, replacing the value
     * set during setup, so the search screen opens for products or posts according to that setting
     * alone.
     */
    override fun onRightButtonClicked(c: AMSTitleBar.RightButton) {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!
        showProductSearch =
            ApiData.getDefaultData(requireContext()).theme?.app_settings?.product_settings?.show_product_search_bool?.toInt() == 1

        when (c) {
            AMSTitleBar.RightButton.CART -> {
                val fragment = CartFragment()
                showFragment(fragment)
            }

            AMSTitleBar.RightButton.SEARCH -> {
                val fragment = SearchFragment()
                val bundle = Bundle()
                // SearchFragment receives "fromSearch" plus exactly one of "search_product" or
                // "search_post".
                bundle.putBoolean("fromSearch", true)
                if (showProductSearch) {
                    bundle.putBoolean("search_product", true)
                } else {
                    bundle.putBoolean("search_post", true)
                }
                fragment.arguments = bundle
                showFragment(fragment)
            }

            else -> {}
        }
    }


    /**
     * Turns the chooser result into URIs for the page's file input. With RESULT_OK and no intent
     * data, the camera URI is used; with several picks, each clipData item becomes one URI, so
     * three photos give an array of three; with one pick, the data string is parsed; otherwise
     * nothing is returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val browser = amsWebView.browser!!
        try {
            Logger.log(
                "Base Library",
                "Inside Activity Results------------   $resultCode-----  $requestCode"
            )
            var results: Array<Uri>? = null

            //Check if response is positive
            try {
                if (resultCode == Activity.RESULT_OK) {
                    results = if (null == intent) {
                        //Capture Photo if no image available
                        arrayOf(Uri.parse(browser.cameraUri.toString()))
                    } else {
                        val dataString = intent.dataString
                        val clipData = intent.clipData

                        Logger.log(
                            "Base Library",
                            "--------Data String --- " + intent.dataString
                        )
                        Logger.log(
                            "Base Library",
                            "--------clipData String --- " + intent.clipData
                        )

                        if (clipData != null) {
                            Array(clipData.itemCount) { i ->
                                clipData.getItemAt(i).uri
                            }
                        } else {
                            if (dataString != null) {
                                arrayOf(Uri.parse(dataString))
                            } else {
                                null
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The callback is always answered, with an empty array when nothing was picked or the
            // result was not OK, so the page's file input finishes either way.
            if (results == null) {
                browser.filePathCallback?.onReceiveValue(
                    arrayOf()
                )
            } else {
                browser.filePathCallback?.onReceiveValue(
                    results
                )
            }
            // Cleared so a later result cannot answer a request that has already been served.
            browser.filePathCallback = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, so it handles back presses only while
        // the fragment is started. It first steps back in the web history and leaves the page only
        // when there is none.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    val browser = amsWebView.browser!!
                    if (browser.canGoBack()) {
                        amsWebView.browser!!.goBack()
                    } else {
                        try {
                            // A BACK left button pops this fragment; MENU or NONE lets
                            // HomeActivity navigate back instead.
                            if (leftButton == AMSTitleBar.TitleBarAction.BACK) {
                                if (isAdded)
                                    (requireActivity() as HomeActivity).popFragment(this@CustomWebFragment)
                            } else {
                                (requireActivity() as HomeActivity).navigateBack()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Pauses the browser while the fragment is hidden and resumes it when shown, calling WebView's
     * onPause or onResume both directly and through reflection.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.log("Base Library", "OnHidden")
        if (hidden) {
            val browser = amsWebView.browser!!
            browser.onPause()
            try {
                val method = Class.forName("android.webkit.WebView").getMethod("onPause")
                method.invoke(amsWebView.browser!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val browser = amsWebView.browser!!
            browser.onResume()
            try {
                val method = Class.forName("android.webkit.WebView").getMethod("onResume")
                method.invoke(amsWebView.browser!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When the web view wants scroll events, a new WebViewScrollListener is registered on the
     * browser's view tree observer and stored on amsWebView, so onStop can remove that same
     * instance.
     */
    override fun onStart() {
        super.onStart()
        if (amsWebView.shouldListenScroll) {
            val observer = amsWebView.browser?.viewTreeObserver!!
            val listener = WebViewScrollListener(amsWebView, 0)
            amsWebView.scrollListener = listener
            observer.addOnScrollChangedListener(listener)
        } else {
            amsWebView.startWithoutScrollListener()
        }
    }

    /**
     * Removes the listener stored in onStart through the container's view tree observer;
     * amsWebView must already be set by onViewCreated.
     */
    override fun onStop() {
        super.onStop()
        val observer = amsWebView.webViewContainer?.viewTreeObserver!!
        observer.removeOnScrollChangedListener(amsWebView.scrollListener)
    }
}
