/*
 * Shows the forgot-password screen. onViewCreated loads the default app data and fills a
 * ForgotPasswordState with strings, a background image path, a layout and theme colors, then hands
 * that state to the compose view's content. The fragment registers itself as the compose view's
 * listener and observes the view model's forgotPasswordResult. When showMessage receives an email,
 * it hides the keyboard, shows the progress bar and launches ForgotPasswordCoroutine in the view
 * model's scope with the configured reset-link URL. showMessage reads defaultData, which is
 * assigned in onViewCreated, so the view must be created before showMessage is called.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.obvomex.baselibrary.forgotPassword.AMSForgetPasswordComposeView
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity
import app.base.BaseFragment
import com.lantaren.app877.databinding.ForgotPasswordBinding
import app.forgotpassword.ForgotPasswordCallbacks
import app.forgotpassword.ForgotPasswordContent
import app.forgotpassword.ForgotPasswordState

import app.network.api.ApiService
import app.repository.ForgotPasswordRepository
import app.utils.ColorUtils
import app.utils.Logger
import app.viewmodel.ForgotPasswordCoroutine
import app.viewmodel.ForgotPasswordViewModel
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * The three type arguments match the three overrides below: getViewModelClass, inflateBinding and
 * createRepository.
 */
class ForgotPasswordFragment :
    BaseFragment<ForgotPasswordViewModel, ForgotPasswordBinding, ForgotPasswordRepository>(),
    ForgotPasswordCallbacks {

    /**
     * Assigned in onViewCreated. Reading it earlier, as showMessage would, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached to an activity.
     */
    override fun getApp(): Application {
        return requireActivity().application
    }

    companion object {
        const val TAG_ID: Int = 0
    }

    override fun getViewModelClass(): Class<ForgotPasswordViewModel> {
        return ForgotPasswordViewModel::class.java
    }


    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ForgotPasswordBinding {
        // With attachToRoot set to false, the container only supplies layout params, and the
        // returned root is the inflated layout itself.
        val fragmentForgotPasswordBinding = inflater.inflate(
            R.layout.forgot_password,
            container,
            false
        )
        // If the layout lacks this child, the method fails early with a NullPointerException whose
        // message names the missing resource.
        val amsForgotPassword: AMSForgetPasswordComposeView =
            ViewBindings.findChildViewById<AMSForgetPasswordComposeView>(
                fragmentForgotPasswordBinding,
                R.id.ams_forgot_password
            ) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    fragmentForgotPasswordBinding.resources.getResourceName(
                        R.id.ams_forgot_password
                    )
                )
            )
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(
            fragmentForgotPasswordBinding,
            R.id.progress_bar
        ) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(
                fragmentForgotPasswordBinding.resources.getResourceName(
                    R.id.progress_bar
                )
            )
        )
        // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
        return ForgotPasswordBinding.bind(fragmentForgotPasswordBinding as RelativeLayout)
    }


    override fun createRepository(): ForgotPasswordRepository {
        // Looks up the API service from KoinHelper with subscriptions. The cast throws if the
        // returned object is not an ApiService.
        val forgotPasswordService = KoinHelper.get(subscriptions) as ApiService
        return ForgotPasswordRepository(forgotPasswordService)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Creates the shared ApiData instance only if none exists yet, before default data is
        // read.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getDefaultData(requireContext())
        // Registers this fragment, a ForgotPasswordCallbacks, as the view's listener, so onBack
        // and showMessage below can be invoked from it.
        binding.amsForgotPassword.setListener(this)

        // Using viewLifecycleOwner ties the observation to the fragment's view, so it stops when
        // the view is destroyed.
        viewModel.forgotPasswordResult.observe(viewLifecycleOwner, ForgotPasswordObserver(this))

        // Segments are joined in order, with no slash between the background directory and the
        // image name. For example, aws_url "base", user_id "5", app_id "7", background "dir/" and
        // image "img.png" give "base/5/7/dir/img.png". A null segment is rendered as the text null
        // by the string templates.
        val backgroundImagePath =
            "${defaultData.aws_url}/" + "${defaultData.user_id}/" + "${defaultData.app_id}/" + "${defaultData.aws_directory?.loginRegister?.loginBackground?.background}" +
                    "${defaultData.theme?.loginSignupScreen?.login_screen_bg_image}"
        Logger.log(ForgotPasswordFragment::class.java.name,backgroundImagePath)

        // True only when the layout value is non-null and non-empty.
        val textLayout = !defaultData.theme?.loginSignupScreen?.login_screen_layout.isNullOrEmpty()

        // The resolved position is not used further; the state below takes the raw layout value
        val isImagePositionCenter = if (textLayout) {
            when (defaultData.theme?.loginSignupScreen?.login_screen_layout) {
                "center",null -> true
                else -> false
            }
        } else {
            true
        }

        // The state is filled in completely before setContent below passes it to the content.
        val forgotPasswordState = ForgotPasswordState()

        forgotPasswordState.emailLabel = getString(R.string.email)
        forgotPasswordState.title = getString(R.string._forgot_password)
        forgotPasswordState.description = getString(R.string.resetPassInfo)
        forgotPasswordState.continueLabel = getString(R.string.continue_)
        forgotPasswordState.backgroundImage = backgroundImagePath
        getString(R.string.email_empty)
        getString(R.string.valid_email)
        // Only a null layout falls back to "center"; an empty string is kept as it is.
        forgotPasswordState.layout = defaultData.theme?.loginSignupScreen?.login_screen_layout?:"center"

        // Each color list is only set when the parsed list is present and valid
        defaultData.theme?.loginSignupScreen?.login_screen_button_text_color_object?.let{
            // The button text color object feeds buttonTextColors. If parsing yields no list, or
            // the list fails validation, the state keeps its default.
            val textColors = ColorUtils.fromAppData(it.app_data).colors
            if (textColors != null && Logger.isValidColorList(textColors)) {
                forgotPasswordState.buttonTextColors = textColors.toImmutableList()
            }
        }

        defaultData.theme?.loginSignupScreen?.login_screen_button_color_object?.let{
            // buttonColor takes the whole parsed result without the list check. The same button
            // color object is parsed again below to fill buttonColors.
            forgotPasswordState.buttonColor = ColorUtils.fromAppData(it.app_data)
        }

        defaultData.theme?.loginSignupScreen?.login_screen_button_color_object?.let{
            val colors = ColorUtils.fromAppData(it.app_data).colors
            if (colors != null && Logger.isValidColorList(colors)) {
                forgotPasswordState.buttonColors = colors.toImmutableList()
            }
        }

        defaultData.theme?.loginSignupScreen?.login_screen_secondary_text_color_object?.let{
            val textColors = ColorUtils.fromAppData(it.app_data).colors
            if (textColors != null && Logger.isValidColorList(textColors)) {
                forgotPasswordState.secondaryTextColors = textColors.toImmutableList()
            }
        }

        defaultData.theme?.loginSignupScreen?.login_screen_primary_text_color_object?.let{
            val textColors = ColorUtils.fromAppData(it.app_data).colors
            if (textColors != null && Logger.isValidColorList(textColors)) {
                forgotPasswordState.primaryTextColors = textColors.toImmutableList()
            }
        }

        defaultData.theme?.loginSignupScreen?.opacity_color_object?.let{
            val colors = ColorUtils.fromAppData(it.app_data).colors
            if (colors != null && Logger.isValidColorList(colors)) {
                forgotPasswordState.opacityColors = colors.toImmutableList()
            }
        }

        defaultData.theme?.loginSignupScreen?.login_signup_screen_text_color_object?.let{
            val colors = ColorUtils.fromAppData(it.app_data).colors
            if (colors != null && Logger.isValidColorList(colors)) {
                forgotPasswordState.signupTextColors = colors.toImmutableList()
            }
        }

        defaultData.theme?.loginSignupScreen?.login_screen_secondary_color_object?.let{
            val colors = ColorUtils.fromAppData(it.app_data).colors
            if (colors != null && Logger.isValidColorList(colors)) {
                forgotPasswordState.secondaryColors = colors.toImmutableList()
            }
        }

        defaultData.theme?.loginSignupScreen?.login_screen_primary_color_object?.let{
            val colors = ColorUtils.fromAppData(it.app_data).colors
            if (colors != null && Logger.isValidColorList(colors)) {
                forgotPasswordState.primaryColors = colors.toImmutableList()
            }
        }

        binding.amsForgotPassword.apply {
            // composeView is nullable, so when it is null, no content is set and the state goes
            // unused.
            composeView?.setContent {
                // this@apply is the compose view itself. The ForgotPasswordContent object is built
                // and then invoked inside the composition.
                ForgotPasswordContent(this@apply, forgotPasswordState)()
            }
        }
    }

    /**
     * Inside HomeActivity, the fragment is removed through popFragment. In any other host
     * activity, the top entry of the activity's fragment back stack is popped.
     */
    override fun onBack() {
        if(requireActivity() is HomeActivity){
        (requireActivity() as HomeActivity).popFragment(this@ForgotPasswordFragment)
        }else{
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /**
     * Despite its name, this starts the password reset request for the given email, and it shows
     * the progress bar first.
     */
    override fun showMessage(email: String) {
        view?.let {
            activity?.let {
                // The keyboard is hidden only when both the view and the activity are present.
                val imm: InputMethodManager =
                    it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        }
        val progressBar= binding.progressBar
        progressBar.visibility = View.VISIBLE
        val viewModel = viewModel
        // The reset-link endpoint URL comes from the default data. The !! throws
        // NullPointerException if any link in the chain is null.
        val apiUrl = defaultData.api_version_info?.api_ams_wc_post_send_password_reset_link?.apiUrl!!
        // The coroutine runs in viewModelScope, so it lives as long as the ViewModel, not the
        // fragment's view.
        viewModel.viewModelScope.launch(block = ForgotPasswordCoroutine(viewModel, apiUrl, email))
    }
}
