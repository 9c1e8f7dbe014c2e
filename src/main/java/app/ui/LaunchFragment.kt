/*
 * Runs the launch sequence once default data arrives. handleDefaultData stores the data as JSON,
 * applies the theme and an optional language override, and sets the Logger API flags and base
 * URLs. It then either requests settings (service 5) or runs LaunchAction directly. LaunchAction
 * may queue an async dashboard request and store monetization data, then shows the first active
 * app-open ad or calls routeMultisite. routeMultisite may pick a store by device country;
 * otherwise routeNextScreen chooses consent, login or a delayed dashboard. State is shared through
 * the "CMS_SHARED_PREFERENCES" file and ApiData.instance, and most steps need the fragment
 * attached because they call requireContext or requireActivity.
 */
package app.ui

import app.ads.AdManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import app.base.BaseFragment
import app.base.BaseRepository
import app.network.api.ApiService
import app.repository.DefaultErrorRepository
import app.viewmodel.DefaultErrorViewModel
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.customerLanguage.CustomerLanguageModel
import com.lantaren.app877.network.models.defaultData.ApiVersionInfo
import com.lantaren.app877.network.models.defaultData.AppMonetizationDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.MainActivity
import com.google.gson.Gson
import app.utils.Logger
import app.utils.KoinHelper
import com.lantaren.app877.databinding.FragmentDefaultErrorBinding
import app.utils.ColorUtils
import app.utils.AppUtils
import app.utils.putBooleanPref
import app.utils.putString
import app.ads.AdUnitHolder
import java.util.Locale

class LaunchFragment :
    BaseFragment<DefaultErrorViewModel, FragmentDefaultErrorBinding, BaseRepository>() {

    companion object {

        /**
         * Index of the first app-open ad that LaunchAction hands to showAppOpenAd.
         */
        const val START_INDEX = 0

        /**
         * Writes the unit id for currentIndex into adUnitHolder, then passes the index, data,
         * fragment and list to MonetizationDialogLambda; currentIndex must be inside appOpenads or
         * the lookup throws IndexOutOfBoundsException.
         */
        fun showAppOpenAd(
            currentIndex: Int,
            defaultData: DefaultData,
            fragment: LaunchFragment,
            appOpenads: List<AppMonetizationDataItem>,
        ) {
            with(fragment) {
                adUnitHolder.adUnitId = appOpenads[currentIndex].android_ad_unit_id

                // fails early when the fragment is no longer attached; the ad shows before the
                // dialog lambda runs, which sees the unit for this index.
                AdManager.showAppOpenAd(requireActivity(), adUnitHolder.adUnitId, MonetizationDialogLambda(currentIndex,defaultData ,fragment, appOpenads))
            }
        }

        /**
         * Any exception in here is only printed, and no screen is opened from this call in that
         * case.
         */
        fun routeMultisite(
            fragment: LaunchFragment,
            defaultData: DefaultData,
        ) {
            try {

                val isMultisiteEnabled = defaultData.run {
                    theme?.subscription_add_ons?.multisite_support_feature?.status == 1
                }
                if (isMultisiteEnabled) {
                    val sharedPreference =
                        fragment.requireContext()
                            .getSharedPreferences(
                                "CMS_SHARED_PREFERENCES",
                                Context.MODE_PRIVATE
                            )
                    // "multiSite" becomes true once a store has been chosen; in that case this
                    // block is skipped and routing falls through to routeNextScreen below.
                    if (!sharedPreference.getBoolean("multiSite", false)) {
                        defaultData.multisite_connected_stores.run {
                            if (isNullOrEmpty()) {
                                fragment.routeNextScreen(defaultData)
                            } else {
                                val list = toMutableList()
                                val country =
                                    fragment.context?.resources?.configuration?.locale?.country!!
                                // Matching ignores case, and each match overwrites the kept
                                // credentials; for example, device country "DE" with one store
                                // whose country_iso is "de" gives matchCount 1 and that store's
                                // client_id, while two "de" stores give 2 and no automatic choice.
                                var matchCount = 0
                                var clientId: String? = ""
                                var clientSecret: String? = ""
                                var name: String? = ""
                                for (type in list) {
                                    if (country.equals(type.country_iso, true)) {
                                        matchCount++
                                        clientId = type.client_id
                                        clientSecret = type.client_secret
                                        name = type.app_name
                                    }
                                }
                                // only a single store matching the device country is selected automatically
                                val selectedClientId = if (matchCount == 1) clientId else null
                                if (selectedClientId != null) {
                                    // Kept as the store picker keeps a chosen store, and the app
                                    // starts again on it.
                                    val context = fragment.requireContext()
                                    // Saving the credentials and setting "multiSite" to true means
                                    // a later launch skips this selection; MainActivity is then
                                    // started on the chosen store.
                                    AppUtils.saveAppCredentials(context, selectedClientId, clientSecret ?: "", "")
                                    context.putBooleanPref("multiSite", true)
                                    context.putString("TeldaRioName", name ?: "")
                                    fragment.startActivity(Intent(context, MainActivity::class.java))

                                } else {
                                    // No single store matched, so the user picks one in
                                    // MultiSiteFragment.
                                    fragment.openStartFragment()
                                }

                            }
                        }
                        // Each inner branch has already routed, so returning keeps routeNextScreen
                        // from running a second time.
                        return
                    }
                }
                fragment.routeNextScreen(defaultData)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }


    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDefaultErrorBinding {
        return FragmentDefaultErrorBinding.inflate(inflater, container, false)
    }

    /**
     * A null argument only shows the generic error message.
     */
    fun handleDefaultData(data: DefaultData?) {

        data?.let { defaultData ->

            // save default data
            val defaultDataJson = Gson().toJson(defaultData)
            // ApiData.instance is created lazily here and again before each later use.
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            ApiData.instance!!.saveDefaultData(requireContext(), defaultDataJson)

            // Gson builds a separate object from the JSON, so the later change to
            // storeData.api_version_info does not reach defaultData, which LaunchAction receives.
            val storeData: DefaultData =
                Gson().fromJson(defaultDataJson, DefaultData::class.java)

            ColorUtils.applyTheme(storeData)

            // Apply language changes
            if (storeData.theme?.subscription_add_ons?.language_support_feature?.status == 1) {
                val appPreferenceLang =
                    requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    ).getString(
                        "selected_language_code", ""
                    ).toString()

                // Example: with no saved code (or "0") and a store language of "nl_NL", the target
                // is "nl"; a customer language whose systemCode or code starts with "nl" is
                // matched.
                var languageCode = appPreferenceLang
                val languageList = ArrayList<CustomerLanguageModel>()

                AppUtils.getCustomerLanguages().let {
                    val filteredList = if (languageCode.isEmpty() || languageCode == "0") {
                        storeData.language.toString().split("_").first()
                    } else {
                        languageCode
                    }

                    // Either systemCode or code may match, compared by prefix and ignoring case.
                    // The first entry in AppUtils.getCustomerLanguages() wins.
                    it.filterTo(languageList) {
                        it.systemCode.split("_").first().equals(filteredList.toString(), true)
                                || it.code.split("_").first().equals(filteredList.toString(), true)
                    }

                    // When nothing matches, the "language" preference becomes "English" and the
                    // code becomes "en".
                    languageCode = if (languageList.isNotEmpty()) {
                        // Drops the region part in either form, so "nl_NL" or "pt-BR" gives "nl"
                        // or "pt".
                        var tempCode = languageList.first().systemCode
                        if (tempCode.contains("_")) {
                            tempCode = tempCode.split("_").first()
                        } else if (tempCode.contains("-")) {
                            tempCode = tempCode.split("-").first()
                        }

                        requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                            .edit {
                                putString(
                                    "language", languageList.first().name
                                )
                            }

                        tempCode
                    } else {
                        requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                            .edit {
                                putString(
                                    "language",
                                    "English",
                                )
                            }
                        "en"
                    }

                    // "local" keeps the resolved code so it can be read back later.
                    requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        .edit {
                            putString(
                                "local",
                                languageCode.toString(),
                            )
                        }

                    // Sets the JVM default locale and updates this resources configuration,
                    // including layout direction, so right-to-left languages also flip the layout.
                    val dm = resources.displayMetrics
                    val conf: Configuration = resources.configuration
                    val locale = Locale(languageCode.toString())

                    Locale.setDefault(locale)
                    conf.setLayoutDirection(locale)
                    conf.setLocale(locale)
                    resources.updateConfiguration(conf, dm)
                }
            }

            // Lambda to execute routing logic once Default Data relevant ops are completed
            val onDataFinishedCallback = LaunchAction(
                defaultData,
                defaultDataJson,
                this,
            )

            // Initializing Logger states
            with(Logger) {
                // V2 Enabler
                apiV2Enabled = storeData.api_v2_status == 1

                // V1 baseURL, kept when the default call has none
                apiV1BaseUrl = storeData.api_v1_baseurl ?: apiV1BaseUrl

                // V2 baseURL, kept when the default call has none
                apiV2BaseUrl = storeData.api_v2_baseurl ?: apiV2BaseUrl
            }

            // If no api version info in default data, initializing it
            if (storeData.api_version_info == null) {
                // An empty ApiVersionInfo lets the saved JSON always carry this object, even when
                // the server sent none.
                storeData.api_version_info = ApiVersionInfo()
            }

            // storing Api Data
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            ApiData.instance!!.saveDefaultData(
                requireContext(),
                Gson().toJson(storeData)
            )

            // With service 5 the callback is deferred: settings are requested first, and the
            // observer registered below is given the callback. Every other service routes at once.
            if (storeData.service == 5) {
                viewModel.settings(
                    storeData.api_version_info?.api_ams_wc_get_all_settings?.apiUrl!!
                )
            } else  onDataFinishedCallback.invoke()
            // Bound to viewLifecycleOwner, so the observer stops when the fragment's view is
            // destroyed.
            viewModel.result.observe(viewLifecycleOwner, SaveResultObserver(this, onDataFinishedCallback))


        } ?: run {

            val errorMessage = getString(R.string.some_error_occured)
            Logger.showMessage(this, errorMessage)
        }
    }

    /**
     * A function object, so the same routing step can be run directly or handed to
     * SaveResultObserver. It holds the unconverted defaultData, whose api_version_info may still
     * be null, which is why the dashboard URL is read with safe calls.
     */
    private class LaunchAction(
        private val data: DefaultData,
        private val json: String?,
        private val fragment: LaunchFragment,
    ) : () -> Unit {

        override fun invoke() {
            with(fragment) {

                // Services 4 and 5 queue the async dashboard request only when its URL is present.
                if (data.service == 4 || data.service == 5) {
                    data.api_version_info?.api_ams_wc_get_async_dashboard?.let {
                        viewModel.storeAsyncDashboard(it.apiUrl)
                    }
                }
                // The JSON string decides between routing and the generic error message.
                if (json != null) {
                    if (data.theme?.app_monetization?.app_monetization_data != null) {
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        checkNotNull(ApiData.instance)
                        ApiData.saveAppMonetizationData(
                            requireContext(),
                            data.theme?.app_monetization?.app_monetization_data!!
                        )
                        // Example: an item with ad_status "Active" and type "app_open" passes,
                        // because only the status check ignores case; "App_Open" would be dropped.
                        val appOpenAds = data.theme?.app_monetization?.app_monetization_data?.filter {
                            it.ad_status.equals("active", true) && it.type == "app_open"
                        }

                        if (!appOpenAds.isNullOrEmpty()) {
                            showAppOpenAd(START_INDEX, data, fragment, appOpenAds)
                        } else routeMultisite(fragment, data)
                    } else routeMultisite(fragment, data)
                } else {
                    Logger.showMessage(fragment, fragment.getString(R.string.some_error_occured))
                }
            }
        }
    }

    /**
     * Replaces the container content and adds the transaction to the back stack, so Back returns
     * to this fragment.
     */
    fun showFragment(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.container,
                fragment
            )
            addToBackStack(null)
        }.commit()
    }

    /**
     * "fromStart" tells MultiSiteFragment it was opened from the launch flow.
     */
    fun openStartFragment() {
        // Like showFragment, but passes "fromStart" = true to MultiSiteFragment.
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        val fragment: Fragment = MultiSiteFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("fromStart", true)
        }
        transaction.apply {
            replace(
                R.id.container,
                fragment
            )
            addToBackStack(null)
        }.commit()
    }

    /**
     * Checks run in order: consent, then login, then the dashboard. The first one that applies
     * opens its screen and returns.
     */
    fun routeNextScreen(defaultData: DefaultData) {

        // This is null when any part of the path is missing, which counts as disabled.
        val isConsentFormEnabled = defaultData.run {
            theme?.subscription_add_ons?.consent_form_feature?.status?.equals(1)
        }
        // The consent screen shows while the feature status is 1, form_bool is 1 and "consentData"
        // is still false.
        if (isConsentFormEnabled == true && defaultData.theme?.subscription_add_ons?.consent_form_feature?.data?.form_bool!! == 1 &&
            !requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("consentData", false)) {
            // Consent Form is Enabled
            // User has not submitted form yet
            showFragment(ConsentFragment())
            return
        }

        // if login first screen is enabled
        // or
        // guest browsing is not allowed
        if ((defaultData.run {
                theme?.app_settings?.general_settings?.is_login_first_screen == 1
            } || defaultData.run {
                theme?.app_settings?.general_settings?.guest_browsing_allowed_bool == 0
            }) && !requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("isLoggedIn", false)) {
            // Null counts as enabled. For example, is_login_first_screen 1, not logged in and no
            // disable flag show LoginFragment, unless store_authorization is 0, in which case
            // routing goes on to the dashboard.
            val isLoginDisabled = defaultData.run {
                theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }
            }
            if (isLoginDisabled != true && defaultData.store_authorization != 0) {
                showFragment(LoginFragment())
                return
            }
        }

        // otherwise continue after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            // This runs 1000 ms later on the main thread, only while the fragment is still added.
            if (isAdded) showFragment(
                DashboardFragment()
            )
        }  , 1000)
    }

    /**
     * Tells BaseFragment which ViewModel class to create for this screen.
     */
    override fun getViewModelClass(): Class<DefaultErrorViewModel> {
        return DefaultErrorViewModel::class.java
    }

    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * Builds the repository around the ApiService that KoinHelper returns for subscriptions.
     */
    override fun createRepository(): BaseRepository {
        return DefaultErrorRepository(
            KoinHelper.get(subscriptions) as ApiService
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // hiding the images group of the main activity
        if (activity is MainActivity)  (activity as MainActivity).imagesGroup.visibility =
            View.GONE

        // Pull-to-refresh recreates the activity, which restarts the launch flow.
        binding.swipeRefresh.setOnRefreshListener {
            requireActivity().recreate()
        }
    }

    /**
     * Holds the ad unit id last set by showAppOpenAd.
     */
    val adUnitHolder = AdUnitHolder()
}
