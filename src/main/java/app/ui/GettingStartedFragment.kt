/*
 * Runs the first screen after launch: it inflates and checks the getting-started layout, takes the
 * fetched DefaultData, stores it through ApiData, applies the theme and API base URLs to the
 * shared ColorUtils and Logger state, and then routes the user. When service is 5, it first
 * requests all settings through AppInitViewModel and routes only after settingsState reports
 * success. Otherwise it routes straight away. routeByMultisite either saves one store's
 * credentials and starts MainActivity, or opens the store picker, or falls through to
 * proceedToNextScreen, which picks consent, login or HomeActivity in that order. Flags in the
 * CMS_SHARED_PREFERENCES file steer each decision.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.base.BaseRepository
import com.lantaren.app877.databinding.GettingStartedBinding
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryThree
import app.utils.ColorUtils
import androidx.lifecycle.viewModelScope
import app.utils.KoinHelper
import app.utils.Logger
import app.viewmodel.AppInitViewModel
import app.teldario.ViewClickListener
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.ApiVersionInfo
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.gson.Gson
import kotlinx.coroutines.launch
import sidemenu.ViewMoreClickListener
import app.utils.AppUtils
import app.utils.putBooleanPref
import app.utils.putString
import com.lantaren.app877.ui.activities.MainActivity

class GettingStartedFragment : BaseFragment<AppInitViewModel, ViewBinding, BaseRepository>() {

    override fun getApp(): Application = requireActivity().application

    /**
     * Inflates without attaching to the container and checks each required child in a fixed order
     * before binding. The first absent child stops the chain, so the exception names that child.
     * Example: if btn_continue is present but center_guide is absent, missingId is center_guide
     * when the chain stops.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        val view = inflater.inflate(R.layout.getting_started, container, false)
        // Id of the required child checked last; reported if it is missing
        var missingId = R.id.btn_continue
        val btnContinue = ViewBindings.findChildViewById<TextView>(view, R.id.btn_continue)
        if (btnContinue != null) {
            missingId = R.id.center_guide
            if (ViewBindings.findChildViewById<Guideline>(view, R.id.center_guide) != null) {
                missingId = R.id.img_app_icons
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.img_app_icons) != null) {
                    missingId = R.id.progress_bar
                    val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
                    if (progressBar != null) {
                        missingId = R.id.top_guide
                        if (ViewBindings.findChildViewById<Guideline>(view, R.id.top_guide) != null) {
                            missingId = R.id.tv_skip
                            val tvSkip = ViewBindings.findChildViewById<TextView>(view, R.id.tv_skip)
                            if (tvSkip != null) {
                                missingId = R.id.txt_websites_to_apps
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.txt_websites_to_apps)
                                    != null
                                ) {
                                    missingId = R.id.website_to_app_desc
                                    if (ViewBindings.findChildViewById<TextView>(view, R.id.website_to_app_desc)
                                        != null
                                    ) {
                                        return GettingStartedBinding.bind(view)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when the chain above did not return. getResourceName turns the id into its
        // full resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The repository wraps the ApiService fetched through KoinHelper with this fragment's
     * subscriptions.
     */
    override fun createRepository(): BaseRepository =
        ApiBackedRepositoryThree(KoinHelper.get(subscriptions) as ApiService)

    override fun getViewModelClass(): Class<AppInitViewModel> =
        AppInitViewModel::class.java

    /**
     * Replaces the fragment in R.id.container and adds the transaction to the back stack, so Back
     * returns to this screen. Used for the consent and login steps.
     */
    fun navigateTo(fragment: Fragment) {
        val fm = requireActivity().supportFragmentManager
        fm.beginTransaction().run {
            replace(R.id.container, fragment)
            addToBackStack(null)
            commit()
        }
    }


    /**
     * Entry point for the fetched DefaultData. A null argument only hides the progress bar and
     * shows the generic error. Otherwise the data is saved, applied and routed as below.
     */
    fun handleDefaultData(defaultData: DefaultData?) {

        val binding =
            binding as GettingStartedBinding

        // The progress bar is hidden before the null check, so it is cleared on both paths.
        Logger.hide(binding.progressBar)

        if (defaultData == null) {
            Logger.showMessage(this, getString(R.string.some_error_occured))
            return
        }

        // Serialising and then parsing again gives model as a separate object. Defaulting
        // api_version_info below therefore changes model and its saved copy, but not defaultData.
        val defaultDataStr = Gson().toJson(defaultData)
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!.saveDefaultData(requireContext(), defaultDataStr)

        val model = Gson().fromJson(defaultDataStr, DefaultData::class.java)

        /* ================= THEME & URLS ================= */

        ColorUtils.applyTheme(model)
        // apiV2Enabled is true only for status 1; null or any other value turns it off. Null base
        // URLs keep whatever Logger already held.
        Logger.apiV2Enabled = model.api_v2_status == 1
        Logger.apiV1BaseUrl = model.api_v1_baseurl ?: Logger.apiV1BaseUrl
        Logger.apiV2BaseUrl = model.api_v2_baseurl ?: Logger.apiV2BaseUrl
        if (model.api_version_info == null) {
            model.api_version_info = ApiVersionInfo()
        }

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // Saved a second time so the stored copy includes the defaulted api_version_info.
        ApiData.instance!!.saveDefaultData(
            requireContext(),
            Gson().toJson(model)
        )

        /* ================= SERVICE FLOW ================= */

        if (defaultData.service == 5) {

            val viewModel = viewModel as AppInitViewModel

            // Requires the whole chain down to apiUrl. If any link is null, the !! throws
            // NullPointerException here.
            val apiUrl =
                defaultData.api_version_info
                    ?.api_ams_wc_get_all_settings
                    ?.apiUrl!!

            viewModel.viewModelScope.launch {
                viewModel.getAllSettings(apiUrl)
            }

        } else {
            // Every other service value routes at once, without fetching settings.
            routeByMultisite(defaultData)
        }

        /* ================= SETTINGS OBSERVER ================= */

        viewModel
            .settingsState
            .observe(viewLifecycleOwner) { state ->

                if (state is ApiResult.Success<*>) {

                    // Only success results act. The settings payload is stored as JSON before
                    // routing, and loading or error states are ignored. The observer is bound to
                    // the view lifecycle, so it stops once the view is destroyed.
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.instance!!.saveSettingsData(
                        requireContext(),
                        Gson().toJson(state.value)
                    )

                    if (defaultDataStr != null) {
                        // Routes with the original defaultData, not the parsed model.
                        routeByMultisite(defaultData)
                    } else {
                        Logger.showMessage(
                            this,
                            getString(R.string.some_error_occured)
                        )
                    }
                }
            }
    }

    /**
     * fromStart=true is passed to MultiSiteFragment as a Bundle argument.
     */
    fun openStoreSelection() {
        val fm = requireActivity().supportFragmentManager
        fm.beginTransaction().run {
            replace(
                R.id.container,
                MultiSiteFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("fromStart", true)
                    }
                }
            )
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Decides whether the store picker can be skipped. Any exception inside is caught below,
     * printed, and shown as the generic error while the fragment is still added. This includes
     * exceptions thrown by proceedToNextScreen.
     */
    fun routeByMultisite(defaultData: DefaultData) {

        try {

            val isMultisiteEnabled =
                defaultData.theme
                    ?.subscription_add_ons
                    ?.multisite_support_feature
                    ?.status == 1

            val isAlreadySelected =
                requireContext()
                    .getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    )
                    .getBoolean("multiSite", false)

            // If multisite is off, or a store was already chosen (the multiSite flag written
            // below), the user goes straight on to consent, login or home.
            if (!isMultisiteEnabled || isAlreadySelected) {
                proceedToNextScreen(defaultData)
                return
            }

            val stores =
                defaultData.multisite_connected_stores

            // With no connected stores, the picker is skipped as well.
            if (stores.isNullOrEmpty()) {
                proceedToNextScreen(defaultData)
                return
            }

            val storesList = stores.toMutableList()

            // The country code of the device locale. A null context reaches the !! and throws, and
            // the catch turns that into the error message.
            val country =
                context
                    ?.resources
                    ?.configuration
                    ?.locale
                    ?.country!!

            var matchCount = 0
            var clientId: String? = ""
            var clientSecret: String? = ""
            var appName: String? = ""

            // Country codes are compared ignoring case, and every match is counted. The credential
            // variables keep the last match. Example: stores tagged US, us and DE on a US device
            // give matchCount 2, so the picker opens.
            for (store in storesList) {
                if (country.equals(store.country_iso, true)) {
                    matchCount++
                    clientId = store.client_id
                    clientSecret = store.client_secret
                    appName = store.app_name
                }
            }

            // Skip the store picker only when exactly one store matches the device country
            if (matchCount == 1 && clientId != null) {
                // Kept as the store picker keeps a chosen store, and the app starts on it.
                AppUtils.saveAppCredentials(requireContext(), clientId, clientSecret ?: "", "")
                // Setting multiSite makes later runs of routeByMultisite go straight to
                // proceedToNextScreen.
                requireContext().putBooleanPref("multiSite", true)
                requireContext().putString("TeldaRioName", appName ?: "")
                startActivity(Intent(requireContext(), MainActivity::class.java))
            } else {
                // The picker opens for zero matches, for several matches, or for a single match
                // whose client_id is null.
                openStoreSelection()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            if (isAdded) {
                Logger.showMessage(this, getString(R.string.some_error_occured))
            }
        }
    }

    /**
     * Picks the next screen in priority order: consent, then login, then home. Each step that
     * navigates returns before the later checks run.
     */
    fun proceedToNextScreen(defaultData: DefaultData) {

        /* ================= CONSENT ================= */

        val consentFeature =
            defaultData.theme
                ?.subscription_add_ons
                ?.consent_form_feature

        // A missing consent feature or status counts as disabled. The form is shown only
        // when status and form_bool are both 1 and the consentData preference is false.
        val isConsentEnabled = consentFeature?.status == 1

        // Once status is 1, the !! calls require data and form_bool to be present. A null there
        // throws, and the exception is handled by the catch in routeByMultisite, which is where
        // this method is called from.
        if (isConsentEnabled &&
            consentFeature!!.data?.form_bool!! == 1
        ) {

            val shown =
                requireContext()
                    .getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    )
                    .getBoolean("consentData", false)

            // The consentData flag is not written here, so ConsentFragment opens on every pass
            // until that flag is true.
            if (!shown) {
                navigateTo(ConsentFragment())
                return
            }
        }

        /* ================= LOGIN ================= */

        val isLoginFirst =
            defaultData.theme
                ?.app_settings
                ?.general_settings
                ?.is_login_first_screen == 1

        val isLoggedIn =
            requireContext()
                .getSharedPreferences(
                    "CMS_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE
                )
                .getBoolean("isLoggedIn", false)

        // Login is shown only when login-first is 1, isLoggedIn is false and store_authorization
        // differs from 0. A null store_authorization also differs from 0, so it leads to login
        // too.
        if (isLoginFirst &&
            !isLoggedIn &&
            defaultData.store_authorization != 0
        ) {
            navigateTo(LoginFragment())
            return
        }

        /* ================= HOME ================= */

        if (isAdded) {

            // The isAdded check above guards requireActivity, which throws once the fragment is
            // detached.
            val activity = requireActivity()

            val i = Intent(activity, HomeActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK starts HomeActivity in a fresh task and clears the old
                // one, so Back cannot return to this screen. finish also ends the current
                // activity.
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            activity.startActivity(i)
            activity.finish()
        }
    }

    @SuppressLint("HardwareIds")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding as GettingStartedBinding

        // Continue and skip taps go to listener objects that receive this fragment. The numeric
        // arguments are interpreted by those classes.
        binding.btnContinue.setOnClickListener(
            ViewClickListener(this, 5)
        )

        binding.tvSkip.setOnClickListener(
            ViewMoreClickListener(this, 3)
        )
    }

    companion object {
        const val DEFAULT_INDEX = 0;
    }
}
