/*
 * Builds and runs a change-password screen. Binding creation checks that each required view exists
 * in the change_password layout in a fixed order, and only then binds ChangePasswordBinding. When
 * the view is created, it loads default and login data from the ApiData singleton and sets up the
 * title bar with a heading, a listener and a back button. It routes save clicks to
 * IndexedClickListener with index 2 and observes the view model's changePasswordResult through
 * PasswordChangeObserver. The binding field is typed as ViewBinding, so onViewCreated relies on
 * inflateBinding having produced a ChangePasswordBinding.
 */
package app.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseFragment
import app.base.BaseRepository
import app.common.IndexedClickListener
import com.lantaren.app877.databinding.ChangePasswordBinding
import app.utils.KoinHelper
import app.network.api.ApiService
import app.repository.ProfileRepository
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.viewmodel.ProfileViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.login.LoginData
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.lantaren.app877.R

/**
 * The fragment is also the title bar's listener, but of its callbacks only the left-button
 * callback does any work.
 */
class ChangePasswordFragment2 : BaseFragment<ProfileViewModel, ViewBinding, BaseRepository>(), TitleBarListener {
    /**
     * Both lateinit fields are assigned in onViewCreated, and reading either one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    lateinit var loginData: LoginData
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        // The view is inflated without attaching it to container, so the caller decides when it
        // joins the hierarchy.
        val view = inflater.inflate(R.layout.change_password, container, false)
        // Id of the view currently looked up, reported if it is missing
        var id = R.id.ams_title_bar
        // Each lookup first stores its own id in id, so a failure reports the view that was
        // missing; for example, if btn_save is absent, id holds R.id.btn_save and the message
        // names it.
        val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, R.id.ams_title_bar)
        if (titleBar != null) {
            id = R.id.btn_save
            val btnSave = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_save)
            if (btnSave != null) {
                id = R.id.et_confirm_password
                val etConfirmPassword =
                    ViewBindings.findChildViewById<TextInputEditText>(view, R.id.et_confirm_password)
                if (etConfirmPassword != null) {
                    id = R.id.et_new_password
                    val etNewPassword =
                        ViewBindings.findChildViewById<TextInputEditText>(view, R.id.et_new_password)
                    if (etNewPassword != null) {
                        id = R.id.et_old_password
                        val etOldPassword =
                            ViewBindings.findChildViewById<TextInputEditText>(view, R.id.et_old_password)
                        if (etOldPassword != null) {
                            id = R.id.progress_bar
                            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
                            if (progressBar != null) {
                                id = R.id.til_confirm_password
                                val tilConfirmPassword =
                                    ViewBindings.findChildViewById<TextInputLayout>(view, R.id.til_confirm_password)
                                if (tilConfirmPassword != null) {
                                    id = R.id.til_new_password
                                    val tilNewPassword =
                                        ViewBindings.findChildViewById<TextInputLayout>(view, R.id.til_new_password)
                                    if (tilNewPassword != null) {
                                        id = R.id.til_old_password
                                        val tilOldPassword =
                                            ViewBindings.findChildViewById<TextInputLayout>(view, R.id.til_old_password)
                                        if (tilOldPassword != null) {
                                            // This is reached only when all nine lookups return
                                            // non-null views.
                                            return ChangePasswordBinding.bind(view)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        // A missing view is reported by throwing, never by returning a partial binding.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getViewModelClass(): Class<ProfileViewModel> = ProfileViewModel::class.java
    override fun getApp(): Application = requireActivity().application

    /**
     * KoinHelper.get's result is cast to ApiService, so any other type ends in ClassCastException
     * here.
     */
    override fun createRepository(): BaseRepository =
        ProfileRepository(KoinHelper.get(subscriptions) as ApiService)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The singleton is created if absent before each static read, so getDefaultData and
        // getLoginData run after an ApiData instance exists.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!
        defaultData = ApiData.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!
        loginData = ApiData.getLoginData(requireContext())
        (binding as ChangePasswordBinding).amsTitleBar.apply {
            this.setTitleBarHeading(getString(R.string.change_password))
            // The fragment itself receives the title bar events.
            setTitleBarListener(this@ChangePasswordFragment2)
            this.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
        }
        (binding as ChangePasswordBinding).btnSave.setOnClickListener(IndexedClickListener(this, 2))
        // Binding the observer to viewLifecycleOwner stops delivery once the fragment's view is
        // destroyed, even though the fragment itself may live on.
        viewModel.changePasswordResult.observe(
            viewLifecycleOwner,
            PasswordChangeObserver(this)
        )
    }

    /**
     * Title text changes, home, right-action and title clicks are all ignored.
     */
    override fun onTitleBarText(text: String) {

    }

    override fun onTitleBarButtonClick(leftButton: AMSTitleBar.TitleBarAction) {
        // The pressed button and this fragment are handed to setTitleBarButton, which is where the
        // BACK action set in onViewCreated is handled.
        setTitleBarButton(leftButton, this)
    }

    override fun onTitleBarHome() {

    }

    override fun onTitleBarRightAction(rightButton: AMSTitleBar.RightButton) {

    }

    override fun onTitleBarTitleClick() {
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
