/*
 * Runs the splash screen's startup sequence: it fetches an init response, then the store's default
 * data, applies theme and locale from that data, and then routes to the next screen. Control
 * passes from fetchInitConfig to fetchDefaultData to onDefaultData, and each step starts a
 * view-model request and observes its LiveData with viewLifecycleOwner. onDefaultData stores its
 * results through ApiData.instance and the CMS_SHARED_PREFERENCES file. It then either waits for
 * the settings result or runs a routing closure that leads, via an app-open ad or
 * checkMultisiteStore, to routeAfterConsent. The companion functions take the fragment as a
 * parameter and call back into its routing methods.
 */
package app.ui

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import app.ads.AdManager
import app.ads.AdUnitHolder
import app.base.BaseFragment
import app.base.BaseRepository
import app.utils.Logger
import app.utils.AppConfig
import com.lantaren.app877.databinding.SplashBinding
import app.utils.KoinHelper
import app.navigation.NavigationRunnable
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryThree
import app.utils.ColorUtils
import app.utils.AppUtils
import app.viewmodel.AppInitViewModel
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.customerLanguage.CustomerLanguageModel
import com.lantaren.app877.network.models.defaultData.ApiVersionInfo
import com.lantaren.app877.network.models.defaultData.AppMonetizationDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.google.gson.Gson
import java.util.Locale

class SplashFragment : BaseFragment<AppInitViewModel, SplashBinding, BaseRepository>() {

    /**
     * Holds the ad unit id that showAppOpenAd last passed to AdManager; it is public so that the
     * companion function can set it through the fragment reference.
     */
    val stateHolder = AdUnitHolder()



    /**
     * Passes false for attachToParent so the root view is not added to container here; the
     * fragment framework adds it itself.
     */
    override fun inflateBinding(
            inflater: LayoutInflater,
            container: ViewGroup?
    ) =
            SplashBinding.inflate(inflater, container, false)

    /**
     * The repository wraps the ApiService that KoinHelper returns, and the base fragment pairs it
     * with the view model class from getViewModelClass.
     */
    override fun createRepository(): BaseRepository {
        val apiService = KoinHelper.get(subscriptions)
        return ApiBackedRepositoryThree(apiService)
    }

    override fun getViewModelClass(): Class<AppInitViewModel> {
        return AppInitViewModel::class.java
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so this must
     * not be called before attach.
     */
    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * Missing credential keys read as empty strings, and both branches call fetchInitConfig, so
     * startup begins the same way whatever the stored client_id and client_secret hold.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val clientId = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("client_id", "")
        val clientSecret = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("client_secret", "")
        if ((clientId.toString() == "0" || clientId.toString().isEmpty()) && (clientSecret.toString() == "0" || clientSecret.toString().isEmpty())) {
            fetchInitConfig()
        } else {
            fetchInitConfig()
        }

    }

    /**
     * The data is serialized and parsed back, so defaultDataModel is a separate Gson-built copy;
     * later edits to it, such as filling api_version_info, do not reach defaultData, which the
     * routing closure reads. A null argument only shows the error message and routes nowhere.
     */
    fun onDefaultData(defaultData: DefaultData?) {
        if (defaultData != null) {
            val gson = Gson()
            val defaultDataJson = gson.toJson(defaultData)
            if (ApiData.instance == null) ApiData.instance = ApiData()
            ApiData.instance!!.saveDefaultData(requireContext(), defaultDataJson)
            val defaultDataModel = gson.fromJson(defaultDataJson, DefaultData::class.java)
            ColorUtils.applyTheme(defaultDataModel)
            // Locale handling runs only when the language feature status is exactly 1; otherwise
            // the current locale is left unchanged.
            if (defaultDataModel.theme?.subscription_add_ons?.language_support_feature?.status == 1) {
                val get_language_code =
                    requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        .getString("selected_language_code", "")

                // The stored selection is used unless it is empty or "0"; in those cases the store
                // language's prefix before the first underscore is used instead, e.g. "fr_FR"
                // gives "fr".
                var selected_language_ancode: String? = get_language_code.toString()
                if (get_language_code.toString().isEmpty()) {
                    selected_language_ancode =
                        defaultDataModel.language.toString().split("_").first()
                } else if (get_language_code.toString() == "0") {
                    selected_language_ancode =
                        defaultDataModel.language.toString().split("_").first()
                }
                val languagesList = AppUtils.getCustomerLanguages()

                val filteredLanguages = ArrayList<CustomerLanguageModel>()
                // A language matches when the prefix of either its systemCode or its code equals
                // the selection, ignoring case; e.g. selection "de" matches systemCode "de_DE".
                // List order is kept, so the first match wins.
                for (languageObject in languagesList) {
                    val code = languageObject.systemCode
                    val language_code = code.split("_").first()

                    val filteredCode = languageObject.code
                    val filtered_language_code =
                        filteredCode.split("_").first()

                    if (language_code.equals(selected_language_ancode, true) || filtered_language_code.equals(
                            selected_language_ancode,
                            true
                        )
                    ) {
                        filteredLanguages.add(languageObject)
                    }
                }

                var languageCode: String?
                if (filteredLanguages.isNotEmpty()) {
                    // The first match's systemCode is cut at the first underscore, or failing that
                    // at the first hyphen: "pt-BR" becomes "pt" and "es" stays "es".
                    var language_code = filteredLanguages.first().systemCode
                    if (language_code.contains("_")) {
                        language_code =
                            language_code.split("_").first()
                    } else if (language_code.contains("-")) {
                        language_code =
                            language_code.split("-").first()
                    }
                    languageCode = language_code

                    val editor = requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    ).edit()
                    editor.putString("language", filteredLanguages.first().name)
                    editor.apply()
                } else {
                    // When no language matches, the stored display name is "English" and the
                    // locale code is "en".
                    val editor = requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    ).edit()
                    editor.putString("language", "English")
                    editor.apply()

                    languageCode = "en"
                }
                // "local" holds the locale code, while "language" holds the display name written
                // just above.
                val editor = requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE
                ).edit()
                editor.putString("local", languageCode)
                editor.apply()
                // Locale.setDefault changes the JVM-wide default, and updateConfiguration applies
                // the locale and its layout direction to these Resources, so right-to-left
                // languages mirror layouts loaded afterwards.
                val locale = Locale(languageCode)
                val displayMetrics = resources.displayMetrics
                Locale.setDefault(locale)
                val config = resources.configuration
                config.setLayoutDirection(locale)
                config.setLocale(locale)
                resources.updateConfiguration(config, displayMetrics)
            }

            // The routing closure is run directly for most services, or by the settings observer
            // for service 5. For services 4 and 5 it also starts the async dashboard request when
            // a URL entry exists; that result is not observed here.
            val onSuccess = {

                if (defaultData.service == 4 || defaultData.service == 5) {
                    defaultData.api_version_info?.let {
                        it.api_ams_wc_get_async_dashboard?.let { asyncDashboard ->
                            viewModel.getAsyncDashboard(asyncDashboard.apiUrl)
                        }
                    }
                }

                if (defaultDataJson != null) {
                    // This block runs only when the monetization list is non-null, and the null
                    // check further down handles the other case, so each run of the closure takes
                    // exactly one routing path.
                    defaultData.theme?.app_monetization?.app_monetization_data?.let {
                        if (ApiData.instance == null) ApiData.instance = ApiData()
                        ApiData.instance!!.saveAppMonetizationData(requireContext(), it)
                        val monetizationList =
                            defaultData.theme?.app_monetization?.app_monetization_data
                        val openAdsModel = ArrayList<AppMonetizationDataItem>()

                        if (monetizationList != null) {
                            for (item in monetizationList) {
                                // Only items whose ad_status is "active" in any letter case and
                                // whose type is "app_open" are kept; an empty result goes straight
                                // to checkMultisiteStore.
                                if (item.ad_status.equals("active", true)) {
                                    when (item.type) {
                                        "app_open" -> openAdsModel.add(item)
                                    }
                                }
                            }
                        }

                        if (openAdsModel.isNotEmpty()) {
                            // Starts with the first app-open item; the whole filtered list is
                            // passed along with its index.
                            showAppOpenAd(0, defaultData, this@SplashFragment, openAdsModel)
                        } else {
                            checkMultisiteStore(this@SplashFragment, defaultData)
                        }
                    }




                    if (defaultData.theme?.app_monetization?.app_monetization_data == null){
                        checkMultisiteStore(this@SplashFragment, defaultData)
                    }
                } else {
                    Logger.showMessage(this, getString(R.string.some_error_occured))
                }
            }

            // fetchInitConfig reads this flag to choose its init URL, but it runs before this
            // assignment, so it sees the value Logger held before this launch's data arrived.
            Logger.apiV2Enabled = defaultDataModel.api_v2_status == 1

            // Update base URLs properly - use existing base URLs if new ones are null
            Logger.apiV1BaseUrl = defaultDataModel.api_v1_baseurl ?: Logger.apiV1BaseUrl
            Logger.apiV2BaseUrl = defaultDataModel.api_v2_baseurl ?: Logger.apiV2BaseUrl

            // Ensures that the saved copy always carries an api_version_info object, so later
            // readers of the stored data find one even if the server omitted it.
            if (defaultDataModel.api_version_info == null){
                defaultDataModel.api_version_info = ApiVersionInfo()
            }

            if (ApiData.instance == null) ApiData.instance = ApiData()
            // Overwrites the earlier save with the model that now has api_version_info filled in.
            ApiData.instance!!.saveDefaultData(requireContext(), Gson().toJson(defaultDataModel))
            // For service 5, routing waits for the settings result observed below, and a settings
            // failure shows LaunchFragment, as does a missing settings URL. Other services route at
            // once.
            if (defaultDataModel.service == 5) {
                // Reads the model copy, whose api_version_info was filled above; only the inner
                // settings entry can still be null here.
                val url = defaultDataModel.api_version_info?.api_ams_wc_get_all_settings?.apiUrl

                if (url != null) viewModel.getAllSettings(url) else replaceFragment(LaunchFragment())
            } else {
                onSuccess()
            }
            // The settings are stored before routing; a failure shows LaunchFragment.
            viewModel.settingsState.observe(viewLifecycleOwner, SettingsResultObserver(this, onSuccess))
        } else {
            Logger.showMessage(this, getString(R.string.some_error_occured))
        }
    }

    /**
     * Opens MultiSiteFragment with fromStart set to true, replacing the splash screen in the
     * container and adding the transaction to the back stack.
     */
    fun openStartScreen() {
        val transaction: FragmentTransaction =
                requireActivity().supportFragmentManager.beginTransaction()
        val multiSiteFragment = MultiSiteFragment()
        val bundle = Bundle()
        bundle.putBoolean("fromStart", true)
        multiSiteFragment.arguments = bundle
        transaction.replace(R.id.container, multiSiteFragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Routing order: first the consent screen if needed, then the login screen if needed, and
     * otherwise delayed navigation. A null anywhere in the consent chain counts as disabled.
     */
    fun routeAfterConsent(data: DefaultData) {
        val consentEnabled = data.theme
            ?.subscription_add_ons
            ?.consent_form_feature
            ?.status
            ?.let { it == 1 }

        if (consentEnabled == true) {
            // Once consent is enabled, form_bool must be present; the !! throws on null, and
            // checkMultisiteStore's catch then prints the exception without opening a screen.
            val consentRequired = data.theme
                ?.subscription_add_ons
                ?.consent_form_feature
                ?.data
                ?.form_bool!! == 1

            // Consent is shown only when the form requires it and "consentData" has not been
            // stored as true; the return stops further routing.
            if (consentRequired && !requireContext()
                    .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                    .getBoolean("consentData", false)
            ) {
                replaceFragment(ConsentFragment())
                return
            }
        }

        // A null in any chain compares unequal, so login-first is off and guest browsing counts as
        // disabled only when the value is exactly 0.
        val isLoginRequired = data.theme?.app_settings
            ?.general_settings
            ?.is_login_first_screen == 1
        val isGuestBrowsingDisabled = data.theme?.app_settings
            ?.general_settings
            ?.guest_browsing_allowed_bool == 0
        val isLoginModuleDisabled = data.theme?.app_settings
            ?.general_settings
            ?.disable_login_signup_module
            ?.let { it == 1 }

        // Example: is_login_first_screen 1, isLoggedIn false, disable_login_signup_module null,
        // and store_authorization 1 open LoginFragment. A null store_authorization also passes the
        // last check.
        if ((isLoginRequired || isGuestBrowsingDisabled) &&
            !requireContext()
                .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("isLoggedIn", false) &&
            isLoginModuleDisabled != true &&
            data.store_authorization != 0
        ) {
            replaceFragment(LoginFragment())
        } else {
            // Otherwise NavigationRunnable with argument 3 is posted on the main looper to run
            // after 1000 ms.
            Handler(Looper.getMainLooper()).postDelayed(NavigationRunnable(this, 3), 1000)
        }
    }

    /**
     * Default data is fetched only after init succeeds, or directly when offline. An init failure
     * does not fall through to fetchDefaultData: it shows LaunchFragment.
     */
    fun fetchInitConfig() {

        // Offline, the init call is skipped and default data is loaded straight away.
        when {
            AppUtils.isNetworkAvailable(requireContext()) -> {
                val isApiV2Enabled = Logger.apiV2Enabled

                // The URL is picked by environment and API version: "dev", "stage" and "test" have
                // their own hosts, and any other value uses the default host. For example, "stage"
                // with v2 off gives the stage host with the /api/wc/init path.
                val url = when (AppConfig.environment) {
                    "dev" ->
                        if (isApiV2Enabled) "https://dev.v2.wordpress.api.storebuilder.example/api/init"
                        else "https://dev.wordpress.api.storebuilder.example/api/wc/init"

                    "stage" ->
                        if (isApiV2Enabled) "https://stage.v2.wordpress.api.storebuilder.example/api/init"
                        else "https://stage.wordpress.api.storebuilder.example/api/wc/init"
                    "test" ->
                        if (isApiV2Enabled) "https://test.v2.wordpress.api.storebuilder.example/api/init"
                        else "https://test.wordpress.api.storebuilder.example/api/wc/init"
                    else ->
                        if (isApiV2Enabled) "https://v2.wordpress.api.storebuilder.example/api/init"
                        else "https://wordpress.api.storebuilder.example/api/wc/init"
                }

                viewModel.getInit(url)
                // The observer is attached after the request starts; LiveData delivers the latest
                // value when an observer becomes active, so a quick result is not lost.
                viewModel.initState.observe(viewLifecycleOwner, androidx.lifecycle.Observer { result ->
                    when (result) {
                        // Handle the success response
                        is ApiResult.Success -> {

                            // The init response is saved before fetchDefaultData starts, so the
                            // default-data request runs after the save call returns.
                            SharedPrefManager(requireContext()).saveInitResponse(result.value).also {
                                fetchDefaultData()
                            }


                        }
                        // Handle the failure case: the error screen, whose refresh starts again
                        is ApiResult.Failure -> {
                            replaceFragment(LaunchFragment())
                        }
                    }
                })

            }
            else -> {
                fetchDefaultData()
            }
        }
    }

    /**
     * Tries the v2 default-data endpoint first. If it fails, it falls back to the v1 endpoint
     * while online, or to the stored copy when offline. A null stored copy ends at onDefaultData's
     * error message.
     */
    fun fetchDefaultData() {

        when {
            AppUtils.isNetworkAvailable(requireContext()) -> {
                // The host comes from Logger.wpV2ApiUrl, with /api/default appended.
                val url = Logger.wpV2ApiUrl + "/api/default"


                viewModel.getDefaultDataV2(url)
                viewModel.defaultDataState.observe(
                    viewLifecycleOwner,
                    Observer { result ->
                        if (result != null) {
                            when (result) {
                                // Handle the success response
                                is ApiResult.Success -> {
                                    onDefaultData(result.value)

                                }
                                // Handle the failure case
                                is ApiResult.Failure -> {
                                    // The v1 fallback uses Logger.wpApiUrl with /api/wc/default
                                    // appended.
                                    val baseUrl = Logger.wpApiUrl + "/api/wc/default"

                                    when {
                                        // The network is checked again because connectivity may
                                        // have dropped since the v2 request began.
                                        AppUtils.isNetworkAvailable(requireContext()) -> {
                                            viewModel.getDefaultDataV1(baseUrl)
                                            // The v1 result is handled by DefaultDataObserver3,
                                            // which receives this fragment.
                                            viewModel.defaultDataRefresh.observe(viewLifecycleOwner, DefaultDataObserver3(this))
                                        }

                                        else -> {
                                            if (ApiData.instance == null) ApiData.instance = ApiData()
                                            onDefaultData(ApiData.instance!!.getDefaultData(requireContext()))
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
            else -> {
                if (ApiData.instance == null) ApiData.instance = ApiData()
                onDefaultData(ApiData.instance!!.getDefaultData(requireContext()))
            }
        }
    }


    /**
     * Every route from the splash screen goes through here: it replaces the fragment in
     * R.id.container and adds the transaction to the back stack, so Back pops it.
     */
    fun replaceFragment(fragment: Fragment) {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    companion object {

        /**
         * Goes straight to routeAfterConsent when the multisite feature is off, when "multiSite"
         * is stored as true, or when no connected stores are listed. Otherwise it counts the
         * stores whose country_iso matches the device locale's country.
         */
        fun checkMultisiteStore(
                fragmentContext: SplashFragment,
                defaultData: DefaultData
        ) {
            try {
                if (defaultData.theme?.subscription_add_ons?.multisite_support_feature?.status == 1) {
                    if (!fragmentContext.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("multiSite", false)) {
                        if (defaultData.multisite_connected_stores.isNullOrEmpty()) {
                            // If the list is empty, proceed with routing after consent
                            fragmentContext.routeAfterConsent(defaultData)
                        } else {
                            val connectedStores = defaultData.multisite_connected_stores!!.toMutableList()
                            // The country comes from the fragment context's current configuration;
                            // a null context makes the !! throw, and the catch below handles it.
                            val country = fragmentContext.context?.resources?.configuration?.locale?.country!!
                            var matchingStoreSize = 0
                            var matchingClientId : String? = ""
                            var matchingStoreUrl = ""
                            // Example: country "NL" with stores NL, BE and NL gives a count of 2,
                            // so MultiSiteFragment opens; with only one NL store and a non-null
                            // client_id, routing continues.
                            for (connectedStore in connectedStores) {
                                if (country.equals(connectedStore.country_iso, true)) {
                                    matchingClientId = connectedStore.client_id
                                    matchingStoreUrl = connectedStore.app_name.toString()
                                    matchingStoreSize += 1
                                }
                            }

                            // With exactly one match, matchingClientId is that store's id; the
                            // loop keeps the last match's values.
                            if (matchingStoreSize == 1 && matchingClientId != null) {

                                // If there is only one matching store, proceed with routing after consent
                                fragmentContext.routeAfterConsent(defaultData)
                            } else {
                                // If there are more than one matching stores or no matching stores, open the MultiSiteFragment
                                fragmentContext.openStartScreen()
                            }
                        }
                    } else {
                        // If 'multiSite' preference is true, proceed with routing after consent
                        fragmentContext.routeAfterConsent(defaultData)
                    }
                } else {
                    // If multiSite feature is not enabled, proceed with routing after consent
                    fragmentContext.routeAfterConsent(defaultData)
                }
            } catch (e: Exception) {
                // Any exception, including one thrown inside routeAfterConsent or openStartScreen,
                // is printed and no screen is opened.
                e.printStackTrace()
            }
        }

        const val defaultIndex = 0

        /**
         * The index must be a valid position in monetizationList, which holds only active app_open
         * items. The chosen unit id is stored on the fragment, and AdManager gets a
         * MonetizationInvoker carrying the same index, data, fragment and list.
         */
        fun showAppOpenAd(
                index: Int,
                defaultData: DefaultData,
                fragmentContext: SplashFragment,
                monetizationList : List<AppMonetizationDataItem>
        ) {

            val androidAdUnitId = monetizationList[index].android_ad_unit_id
            fragmentContext.stateHolder.adUnitId = androidAdUnitId
            // Fails fast when the fragment is no longer attached to an activity
            AdManager.showAppOpenAd(fragmentContext.requireActivity(), androidAdUnitId, MonetizationInvoker(index, defaultData, fragmentContext, monetizationList))
        }
    }
}
