/*
 * Builds a settings screen from one mutable state object that is handed to a compose-based
 * settings view. When the view is created, it loads stored default and settings data and reads the
 * fragment arguments and shared preferences. From these it decides which rows show and what they
 * say, fills the state, and pushes it to the view. onResume re-reads the notification permission
 * and pushes the state again. The view calls back into the SettingsCallback methods, and four of
 * them open another fragment with an arguments bundle; onClose and onRefresh read defaultData, so
 * they need onViewCreated to have run first.
 */
package app.ui

import app.utils.KoinHelper
import app.network.api.ApiService
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import com.lantaren.app877.databinding.SettingsBinding
import app.repository.ApiRepositoryThree
import app.ui.settings.SettingsCallback
import app.ui.settings.SettingsState
import app.viewmodel.ToggleStateViewModel
import app.viewmodel.WishlistViewModel

import com.obvomex.baselibrary.settings.AMSSettingViewCompose
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.settings.SettingsData
import com.lantaren.app877.ui.activities.HomeActivity

class SettingsFragment : BaseFragment<WishlistViewModel, SettingsBinding, ApiRepositoryThree>(),
    SettingsCallback {
    // Activity-scoped view model shared with the host activity
    private val toggleStateViewModel: ToggleStateViewModel by activityViewModels()

    /**
     * Assigned only in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var defaultData: DefaultData
    private var settingsData: SettingsData? = null
    /**
     * Shared between onViewCreated and onResume, so the resume update changes one field and keeps
     * everything else set at creation.
     */
    private val uiState = app.ui.settings.SettingsState()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SettingsBinding {
        val view = inflater.inflate(R.layout.settings, container, false)
        // The lookup only checks that the settings view exists in the layout; when it is missing,
        // this throws with the resource name instead of failing later inside bind.
        val composeSettings = view.findViewById<com.obvomex.baselibrary.settings.AMSSettingViewCompose>(R.id.settings_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.settings_view)
            )
        return SettingsBinding.bind(view)
    }

    override fun createRepository(): ApiRepositoryThree = ApiRepositoryThree(KoinHelper.get(subscriptions))

    override fun getViewModelClass(): Class<WishlistViewModel> = WishlistViewModel::class.java


    override fun onCancel() {
        // The bundle uses the same "fromBottom" key that this fragment reads in onViewCreated, set
        // to false here.
        val multiSiteFragment = MultiSiteFragment()
        val bundle = Bundle().apply {
            putBoolean("fromBottom", false)
            putBoolean("fromStart", false)
        }
        multiSiteFragment.arguments = bundle
        showFragment(multiSiteFragment)
    }
    override fun onOpen() {
        val languageFragment = LanguageFragment()
        showFragment(languageFragment)
    }

    override fun onReset() {
    }

    override fun onClear() {
    }

    override fun onClose() {
        val webViewFragment = WebViewFragment()
        val bundle = Bundle().apply {
            // If the terms URL is absent at any level of this chain, the !! below throws a
            // NullPointerException before the fragment is shown.
            val url = defaultData.theme?.app_settings?.general_settings?.website_terms_conditions_page_url
            putString("url", url!!)
        }
        webViewFragment.arguments = bundle
        showFragment(webViewFragment)
    }
    override fun getApp(): Application {
        return requireActivity().application
    }
    override fun onRefresh() {
        // Falls back to an empty title when any part of the chat settings chain is null.
        val chatTitle = defaultData.theme?.subscription_add_ons?.customer_support_modules?.chatSetting?.let {
            it.chatLinkTextInSettings
        } ?: ""
        val chatFragment = ChatFragment()
        val bundle = Bundle().apply {
            putString("chat_title", chatTitle)
        }
        chatFragment.arguments = bundle
        showFragment(chatFragment)
    }
    override fun onTitleBarAction(action: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(action,this)
    }


    override fun onResume() {
        super.onResume()
        // This is re-read on every resume because notification permission can change outside the
        // app, for example in system settings, while this screen is paused.
        val showLanguage = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()

        uiState.showLanguage = showLanguage
        binding.settingsView.updateSettings(uiState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ApiData is a lazily created shared instance; both loaders below run against the same
        // object.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.instance!!.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        settingsData = ApiData.instance!!.getSettingsData(requireContext())


        var subtitle = getString(R.string.settings)
        var titleBarAction = AMSTitleBar.TitleBarAction.BACK
        // The outer catch also covers a host activity that is not a HomeActivity. The failed cast
        // leaves titleBarAction as BACK and keeps the default subtitle.
        try {
            arguments?.let {
                if (it.containsKey("fromBottom")) {
                    if (it.getBoolean("fromBottom")) {
                        // Only an explicit fromBottom=true changes the bar: MENU when the host has
                        // a side menu, otherwise NONE. A missing key or false keeps BACK.
                        titleBarAction = if ((requireActivity() as HomeActivity).hasSideMenu()) {
                            AMSTitleBar.TitleBarAction.MENU
                        } else {
                            AMSTitleBar.TitleBarAction.NONE
                        }
                    }
                }
                try {
                    // A non-null "postTitle" argument replaces the default settings subtitle.
                    if (it.containsKey("postTitle")) {
                        val bundleSubtitle = it.getString("postTitle")
                        if (bundleSubtitle != null) {
                            subtitle = bundleSubtitle
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
        }

        var chatLabel = getString(R.string._chatwithus)
        var showChat = false
        var showTerms = false
        var searchHint = "English (UK)"

        try {
            val subscriptionAddOns = defaultData.theme?.subscription_add_ons
            if (subscriptionAddOns != null) {
                val customerSupportModules = subscriptionAddOns.customer_support_modules
                // Chat shows only when the modules status is 1, showChatLinkInSettings is 1, and
                // at least one entry in data has module_status 1. For example, status 1, flag 1,
                // and modules with statuses [0, 1] give true, while an empty or null data list
                // gives false.
                showChat = if (customerSupportModules != null && customerSupportModules.status == 1) {
                    if (customerSupportModules.chatSetting?.showChatLinkInSettings == 1) {
                        val hasActiveModule =
                            customerSupportModules.data?.any { obj -> obj.module_status == 1 } == true

                        val title = customerSupportModules.chatSetting?.chatLinkTextInSettings
                            ?: resources.getString(R.string._chatwithus)
                        // An empty configured title keeps the default chat label rather than
                        // showing a blank row.
                        if (title.isNotEmpty()) {
                            chatLabel = title
                        }
                        hasActiveModule
                    } else {
                        false
                    }
                } else {
                    false
                }
                showTerms = false

                try {
                    val languageSupportFeature = subscriptionAddOns.language_support_feature
                    // With the language feature on, the hint is the stored "language" preference.
                    // When nothing is stored, the default is written back to preferences so later
                    // reads find it.
                    if (languageSupportFeature != null && languageSupportFeature.status == 1) {
                        showTerms = true

                        var languageSharedPreferences =
                            requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("language", "")
                        searchHint = languageSharedPreferences.toString()
                        if (searchHint != null && searchHint.isNullOrEmpty()) {
                            val sharedPreferences = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                            val editor = sharedPreferences.edit()

                            editor.putString("language", "English (UK)")

                            editor.apply()
                            searchHint = "English (UK)"
                        }
                    } else {
                        showTerms = false
                        searchHint = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    searchHint = ""
                }
            } else {
                showChat = false
                showTerms = false
                searchHint = ""
            }
        } catch (e: Exception) {
            showTerms = false
            showChat = false
            e.printStackTrace()
            searchHint = ""
        }

        // The site row needs both the multisite feature status at 1 and at least one connected
        // store.
        val showSite = defaultData.theme?.subscription_add_ons?.multisite_support_feature?.status == 1 &&
            defaultData.multisite_connected_stores.isNullOrEmpty().not()

        val teldaRioNameSharedPreferences = requireContext().getSharedPreferences(
            "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("TeldaRioName", "")
        val teldaRioName = teldaRioNameSharedPreferences.toString()
        teldaRioName.isNotEmpty() && teldaRioName != "0"

        var currencyName = ""
        // settingsData is searched for the first entry whose id is "woocommerce_currency"; its
        // value, as text, becomes the currency shown.
        val currencyValue = if (settingsData != null) {
            // Yields null when there is no "woocommerce_currency" entry.
            settingsData!!.firstOrNull { it.id == "woocommerce_currency" }?.value
        } else {
            null
        }
        val currency = currencyValue?.toString() ?: ""
        if (currency.isNotEmpty()) {
            currencyName = currency
        }

        val showSearch = false
        val searchQuery = "Version 2.1.11"

        val pushLabel = getString(R.string.push_notification)
        val notificationsLabel = getString(R.string.notifications)
        val currencyLabel = getString(R.string._currency)
        val languageLabel = getString(R.string.language)
        val termsLabel = getString(R.string.terms_condition)


        // This is true only for a non-null, non-empty terms URL.
        val hasTermsUrl =
            !defaultData.theme?.app_settings?.general_settings?.website_terms_conditions_page_url.isNullOrEmpty()

        val siteLabel = getString(R.string.site)

        var name = defaultData.site_url.toString()

        // Every flag and label computed above is copied into the shared state here, and nothing
        // reaches the view until updateSettings is called at the end.
        uiState.showSearch = showSearch
        uiState.showTerms = showTerms
        uiState.showPush = showChat
        uiState.showChat = hasTermsUrl
        uiState.showSite = showSite
        // The currency row is visible only when service equals 5 and a currency was found, so an
        // empty currency hides it even when service is 5.
        uiState.visible = defaultData.service == 5 && currencyName.isNotEmpty()
        // Registering this fragment as the callback is what routes the view's actions to onCancel,
        // onOpen, onClose, onRefresh and the other callback methods.
        uiState.callback = this
        uiState.titleBarType = titleBarAction
        uiState.subtitle = subtitle
        uiState.searchQuery = searchQuery
        uiState.showLanguage = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        uiState.chatLabel = chatLabel
        uiState.searchHint = searchHint
        uiState.siteLabel = siteLabel
        uiState.title = name
        uiState.secondarySubtitle = currencyName
        uiState.pushLabel = pushLabel
        uiState.currencyLabel = currencyLabel
        uiState.languageLabel = languageLabel
        uiState.termsLabel = termsLabel

        // This is the first push of the full state; onResume pushes again after updating only
        // showLanguage.
        binding.settingsView.updateSettings(uiState)
    }
}
