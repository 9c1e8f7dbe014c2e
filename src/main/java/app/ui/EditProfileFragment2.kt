/*
 * Runs the edit-profile screen. It inflates edit_profile after checking that each required child
 * view exists, then fills first name, last name and email from the fragment arguments. Default
 * data supplies the endpoint URL and login data supplies the authorization header; both are loaded
 * in onViewCreated before the save button can fire. Saving sends only first and last name through
 * the view model. Its editProfileResult then drives the outcome: on success a toast is shown, the
 * profile JSON is stored, the shared isSaved flag is set and HomeActivity is notified; on failure
 * a toast shows the server message or a generic error.
 */
package app.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ProfileRepository
import app.utils.KoinHelper
import app.utils.ToastUtils
import app.viewmodel.ProfileViewModel
import app.viewmodel.ToggleStateViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBar.TitleBarAction
import com.obvomex.baselibrary.titlebar.AMSTitleBar.RightButton as TitleBarOptions
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.lantaren.app877.databinding.EditProfileBinding
import com.lantaren.app877.R

class EditProfileFragment2 : BaseFragment<ProfileViewModel, EditProfileBinding, ProfileRepository>(), TitleBarListener {
    /**
     * Scoped to the host activity, so the isSaved value set here is seen by other fragments of
     * that activity that use ToggleStateViewModel.
     */
    private val toggleStateViewModel by activityViewModels<ToggleStateViewModel>()
    /**
     * Both lateinit values are assigned in onViewCreated, and the save click handler reads them,
     * so neither may be read before the view is created.
     */
    private lateinit var defaultData: DefaultData
    private lateinit var loginData: LoginData
    override fun getViewModelClass() = ProfileViewModel::class.java


    fun onMessage(message: String) {
    }

    override fun createRepository(): ProfileRepository {
        // KoinHelper.get must return an ApiService, or this cast throws.
        val api = KoinHelper.get(subscriptions) as ApiService
        return ProfileRepository(api)
    }

    override fun onTitleBarRightClick(optionsRight: TitleBarOptions) {
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached to an activity.
     */
    override fun getApp(): Application {
        return requireActivity().application
    }

    fun onReset() {
    }

    override fun onTitleBarClose() {
    }

    /**
     * Title-bar actions, such as the BACK button set in onViewCreated, are passed to the base
     * fragment's setTitleBarButton with this fragment as the listener.
     */
    override fun onTitleBarAction(action: TitleBarAction) {
        setTitleBarButton(action, this)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): EditProfileBinding {
        // The layout is inflated without attaching it to container; the lookups below only check
        // that children are present, and EditProfileBinding.bind does the binding itself.
        val view = inflater.inflate(R.layout.edit_profile, container, false)
        // Every required child must exist; the first missing one is reported by its resource name
        var id = R.id.ams_title_bar
        val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, id)
        if (titleBar != null) {
            id = R.id.btn_save
            val btnSave = ViewBindings.findChildViewById<AppCompatButton>(view, id)
            if (btnSave != null) {
                id = R.id.et_email
                val etEmail = ViewBindings.findChildViewById<TextInputEditText>(view, id)
                if (etEmail != null) {
                    id = R.id.et_first_name
                    val etFirstName = ViewBindings.findChildViewById<TextInputEditText>(view, id)
                    if (etFirstName != null) {
                        id = R.id.et_last_name
                        val etLastName = ViewBindings.findChildViewById<TextInputEditText>(view, id)
                        if (etLastName != null) {
                            id = R.id.progress_bar
                            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, id)
                            if (progressBar != null) {
                                id = R.id.til_email_name
                                if (ViewBindings.findChildViewById<TextInputLayout>(view, id) != null) {
                                    id = R.id.til_first_name
                                    val tilFirstName = ViewBindings.findChildViewById<TextInputLayout>(view, id)
                                    if (tilFirstName != null) {
                                        id = R.id.til_last_name
                                        val tilLastName = ViewBindings.findChildViewById<TextInputLayout>(view, id)
                                        if (tilLastName != null) {
                                            return EditProfileBinding.bind(view)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if et_email is absent, id was last set to R.id.et_email before the failed
        // lookup, so its resource name goes into the NullPointerException message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or key becomes an empty string, so that field starts blank and the
        // unchanged check compares against "".
        val email = arguments?.getString("email") ?: ""
        val firstName = arguments?.getString("first_name") ?: ""
        val lastName = arguments?.getString("last_name") ?: ""
        // Make sure the shared ApiData instance exists before reading stored data
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        loginData = ApiData.getLoginData(requireContext())
        binding.amsTitleBar.setTitleBarHeading(getString(R.string.my_profle))
        binding.amsTitleBar.setTitleBarListener(this)
        binding.amsTitleBar.setLeftButton(TitleBarAction.BACK)
        binding.btnSave.setOnClickListener {
            // Only first and last name count as changes; the email field is filled but is not
            // compared or sent. Example: arguments give first_name "Ann", the field still reads
            // "Ann" and the last name is untouched, so the screen is popped and no request is
            // made.
            val isUnchanged = binding.etFirstName.text.toString() == firstName
                    && binding.etLastName.text.toString() == lastName
            if(isUnchanged) {
                parentFragmentManager.popBackStack()
                return@setOnClickListener
            }
            // The progress bar stays visible until the observer below receives a non-null result.
            binding.progressBar.visibility = View.VISIBLE
            // The !! throws NullPointerException if any level of the endpoint chain is null. The
            // header joins token type and token with one space, so "Bearer" and "abc" give "Bearer
            // abc".
            viewModel.editProfile(
                defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!,
                loginData.token_type + " " + loginData.access_token,
                hashMapOf<String, Any>(
                    "first_name" to binding.etFirstName.text.toString(),
                    "last_name" to binding.etLastName.text.toString()))
        }
        // The fields get exactly the argument values, so a form the user has not touched passes
        // the unchanged check.
        binding.etFirstName.setText(firstName)
        binding.etLastName.setText(lastName)
        binding.etEmail.setText(email)

        // Observed with the view's lifecycle, so updates stop once the view is destroyed; a null
        // result is skipped and the progress bar stays visible.
        viewModel.editProfileResult.observe(viewLifecycleOwner) { result ->
            result?.let {
                binding.progressBar.visibility = View.GONE
                when (result) {
                    is ApiResult.Success -> {
                        ToastUtils.makeToast(
                            context = requireContext(),
                            message = this.getString(R.string.profile_update_success),
                            duration = Toast.LENGTH_LONG
                        ).show()

                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        // The returned value is serialized to JSON with Gson and stored through
                        // ApiData.
                        ApiData.saveUserProfileData(
                            requireContext(),
                            Gson().toJson(result.value)
                        )
                        // isSaved is set before HomeActivity.onProfileUpdated is called; the cast
                        // throws ClassCastException if the host is any other activity.
                        toggleStateViewModel.isSaved.value = true
                        (requireActivity() as HomeActivity).onProfileUpdated(this)
                    }

                    is ApiResult.Failure -> {
                        // If errorBody or its message is null, the toast shows the app's error text.
                        ToastUtils.makeToast(
                            requireContext(),
                            result.errorBody?.message ?: getString(R.string.some_error_occured)
                        ).show()
                    }
                }
            }
        }
    }
}
