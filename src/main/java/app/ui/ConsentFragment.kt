/*
 * Shows a consent screen styled from the shared default theme data and decides where the user goes
 * after accepting. onViewCreated loads DefaultData, builds a ConsentViewData and hands it to the
 * consent view, with this fragment registered as its listener. The consent data comes from one of
 * two sources: if no consent layout is configured, it uses the login screen colours; otherwise it
 * uses the consent form's own colour objects. acceptConsent stores the consent flag in shared
 * preferences, then either pushes LoginFragment or, after a one-second delay, starts MainActivity.
 * Back presses and exitApp close the hosting activity together with the activities below it.
 */
package app.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.edit
import androidx.fragment.app.commit
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.obvomex.baselibrary.consentview.AMSConsentComposeView
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.MainActivity
import app.base.BaseFragment
import app.base.BaseRepository
import app.consent.ConsentListener
import app.consent.ConsentViewData
import com.lantaren.app877.databinding.FragmentConsentBinding
import app.utils.KoinHelper
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryThree
import app.viewmodel.AppInitViewModel

class ConsentFragment : BaseFragment<AppInitViewModel, ViewBinding, BaseRepository>(), ConsentListener {
    /**
     * Assigned only in onViewCreated and read by acceptConsent, so acceptConsent must not run
     * before the view is created or this lateinit access throws.
     */
    lateinit var defaultData: DefaultData
    override fun getApp(): Application = requireActivity().application
    /**
     * The ApiService comes from a KoinHelper lookup and is cast, so a lookup that yields another
     * type fails here with ClassCastException.
     */
    override fun createRepository(): BaseRepository =
        ApiBackedRepositoryThree(KoinHelper.get(subscriptions) as ApiService)

    override fun getViewModelClass() = AppInitViewModel::class.java
    /**
     * Confirms the three required children exist before binding. id advances with each check so
     * the exception names the first view that is missing; for example, if consentView is found but
     * iv_background is not, the message names iv_background.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_consent, container, false)
        var id = R.id.consentView
        val consentView = ViewBindings.findChildViewById<AMSConsentComposeView>(view, id)
        if (consentView != null) {
            id = R.id.iv_background
            if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                id = R.id.rl_background_opacity
                if (ViewBindings.findChildViewById<RelativeLayout>(view, id) != null) {
                    return FragmentConsentBinding.bind(view)
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started. Back then closes the task's activities instead of popping the
        // fragment back stack.
        activity?.onBackPressedDispatcher?.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    try {
                        requireActivity().finishAffinity()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a MainActivity host has its imagesGroup hidden; any other host activity is left as
        // it is.
        if (requireActivity() is MainActivity) (activity as MainActivity).imagesGroup.visibility =
            View.GONE
        // Creates the ApiData singleton if it is absent, before default data is read from it.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getDefaultData(requireContext())
        val consentFormLayout =
            defaultData.theme?.subscription_add_ons?.consent_form_feature?.data?.consent_form_layout
        val binding = this.binding as FragmentConsentBinding
        binding.consentView.setConsentListener(this)
        // A null or empty consent_form_layout selects the fallback styling, which uses the
        // login/signup screen colours and a centred layout. Any other value selects the consent
        // form's own layout and colour objects.
        if (consentFormLayout.isNullOrEmpty()) {
            val consentDataBundle = ConsentViewData()
            val consentFormData =
                defaultData.theme?.subscription_add_ons?.consent_form_feature?.data
            val bgImage = consentFormData?.consent_form_bg_image
            // The background URL is built only when an image name exists. It joins aws_url,
            // user_id, app_id, the consent background directory and the image name; the directory
            // and image name are joined with no separator between them.
            if (!bgImage.isNullOrEmpty()) {
                val consentForm = defaultData.aws_directory?.consent?.background
                consentDataBundle.backgroundImageUrl =
                    "${defaultData.aws_url}/${defaultData.user_id}/${defaultData.app_id}/$consentForm$bgImage"
            }
            val description = consentFormData?.form_description
            val title = consentFormData?.form_title
            // Overwritten below by the login screen button colour.
            val buttonColorObject = consentFormData?.consent_form_button_colour_object
            if (buttonColorObject != null) {
                consentDataBundle.buttonColor =
                    buttonColorObject.app_data?.colors?.get(0)?.hex ?: "#ffffff"
            }
            val layout = "center"
            val bgColor = defaultData.theme?.loginSignupScreen?.login_screen_button_color
            val textColor = defaultData.theme?.loginSignupScreen?.login_screen_button_text_color
            // If the colour object has no app_data, the plain colour string is used, or "#000000"
            // when that is null. Otherwise the first colour's hex is used, which may be null and
            // becomes an empty string further down.
            val primaryColorObject =
                if (defaultData.theme?.loginSignupScreen?.login_signup_screen_text_color_object?.app_data == null) {
                    defaultData.theme?.loginSignupScreen?.login_signup_screen_text_color ?: "#000000"
                } else {
                    defaultData.theme?.loginSignupScreen?.login_signup_screen_text_color_object?.app_data?.colors?.get(
                        0
                    )?.hex
                }
            consentDataBundle.layout = layout
            consentDataBundle.title = title ?: ""
            consentDataBundle.description = description ?: ""
            consentDataBundle.acceptButtonText = consentFormData?.consent_form_accept_button_text ?: "Accept"
            // The elvis operator above only covers null, so an empty server string is also
            // replaced with "Accept" here.
            if (consentDataBundle.acceptButtonText?.isEmpty() == true) {
                consentDataBundle.acceptButtonText = "Accept"
            }
            consentDataBundle.closeButtonText = "Close"
            // In this branch, primary and secondary text share one colour, and both alphas are
            // fixed at fully opaque.
            consentDataBundle.primaryTextColor = primaryColorObject ?: ""
            consentDataBundle.primaryTextAlpha = 1.0f
            consentDataBundle.secondaryTextColor = primaryColorObject ?: ""
            consentDataBundle.secondaryTextAlpha = 1.0f
            // This replaces any button colour set from the consent colour object above; text
            // colour defaults to white when the login screen gives none.
            consentDataBundle.buttonColor = bgColor ?: "#000000"
            consentDataBundle.buttonTextColor = textColor ?: "#ffffff"
            binding.consentView.setConsentData(consentDataBundle)
        } else {
            val consentDataBundle = ConsentViewData()
            val consentFormData =
                defaultData.theme?.subscription_add_ons?.consent_form_feature?.data
            val bgImage = consentFormData?.consent_form_bg_image
            if (!bgImage.isNullOrEmpty()) {
                val consentForm = defaultData.aws_directory?.consent?.background
                consentDataBundle.backgroundImageUrl =
                    "${defaultData.aws_url}/${defaultData.user_id}/${defaultData.app_id}/$consentForm$bgImage"
            }
            val description = consentFormData?.form_description
            val title = consentFormData?.form_title
            // Every colour below takes hex and alpha from the first entry of its colour object,
            // falling back to black (white for button text) and alpha 1.
            val layout = consentFormData?.consent_form_layout ?: "center"

            consentDataBundle.layout = layout
            consentDataBundle.title = title ?: ""
            consentDataBundle.description = description ?: ""
            consentDataBundle.acceptButtonText = consentFormData?.consent_form_accept_button_text ?: "Accept"
            consentDataBundle.closeButtonText = consentFormData?.consent_form_close_button_text ?: "Close"
            consentDataBundle.primaryTextColor =
                consentFormData?.consent_form_primary_text_colour_object?.app_data?.colors?.get(0)?.hex
                    ?: "#000000"
            consentDataBundle.primaryTextAlpha =
                consentFormData?.consent_form_primary_text_colour_object?.app_data?.colors?.get(0)?.alpha
                    ?: 1f
            consentDataBundle.secondaryTextColor =
                consentFormData?.consent_form_secondary_text_colour_object?.app_data?.colors?.get(0)?.hex
                    ?: "#000000"
            consentDataBundle.secondaryTextAlpha =
                consentFormData?.consent_form_secondary_text_colour_object?.app_data?.colors?.get(0)?.alpha
                    ?: 1f
            consentDataBundle.buttonColor =
                consentFormData?.consent_form_button_colour_object?.app_data?.colors?.get(0)?.hex
                    ?: "#000000"
            consentDataBundle.buttonAlpha =
                consentFormData?.consent_form_button_colour_object?.app_data?.colors?.get(0)?.alpha
                    ?: 1f
            consentDataBundle.buttonTextColor =
                consentFormData?.consent_form_button_text_colour_object?.app_data?.colors?.get(0)?.hex
                    ?: "#ffffff"
            consentDataBundle.buttonTextAlpha =
                consentFormData?.consent_form_button_text_colour_object?.app_data?.colors?.get(0)?.alpha
                    ?: 1f
            binding.consentView.setConsentData(consentDataBundle)
        }
    }

    override fun acceptConsent() {
        val pref =
            requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        // The core-ktx edit block applies its changes asynchronously by default, so the flag is
        // recorded without blocking the UI thread.
        pref.edit {
            putBoolean("consentData", true)
        }
        // Login is considered when login must be the first screen or guest browsing is disallowed.
        // For example, is_login_first_screen 0 with guest_browsing_allowed_bool 0 still checks
        // login, while 0 with 1 goes straight to MainActivity.
        val data = defaultData.theme?.app_settings?.general_settings?.is_login_first_screen == 1
        if (data || defaultData.theme?.app_settings?.general_settings?.guest_browsing_allowed_bool == 0) {
            val isLoggedIn =
                requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE
                ).getBoolean("isLoggedIn", false)
            if (!isLoggedIn) {
                val isLoginSignupDisabled =
                    defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }
                if (isLoginSignupDisabled != true && defaultData.store_authorization != 0) {
                    requireActivity().supportFragmentManager.commit {
                        // Replacing with a back stack entry means going back from login returns to
                        // this consent fragment; the return skips the delayed MainActivity launch.
                        replace(R.id.container, LoginFragment())
                        addToBackStack(null)
                    }
                    return
                }
            }
        }
        // Reached when no login is needed: the user is already logged in, login is disabled,
        // store_authorization is 0, or neither login condition holds.
        Handler(Looper.getMainLooper()).postDelayed({
            // The delay can outlive the fragment, and requireActivity would throw once it is
            // detached, so the launch is abandoned in that case.
            if (!isAdded) return@postDelayed
            val intent = Intent(requireActivity(), MainActivity::class.java)
            startActivity(intent)
            // Runs after startActivity, so the new MainActivity sits above the finished activities
            // and the consent screen cannot be reached with back.
            requireActivity().finishAffinity()
        }, 1000)
    }

    /**
     * Called by the consent view when the user declines; it closes the task the same way the back
     * press handler does.
     */
    override fun exitApp() {
        requireActivity().finishAffinity()
    }
}
