/*
 * Handles the registration result on the login screen. A success is stored as the fragment's
 * loginData and is then either passed to LoginFragment.saveLoginAndProceed or refused with a
 * toast, depending on whether registration is allowed. A failure shows the server message or a
 * generic one. The progress bar is hidden on refusal and on failure, but not on the proceed path
 * or in the fallback branch.
 */
package app.ui

import android.view.View
import androidx.lifecycle.Observer
import com.lantaren.app877.databinding.FragmentLoginBinding
import app.network.api.ApiResult
import app.utils.ToastUtils
import com.lantaren.app877.R
import com.lantaren.app877.network.models.login.LoginData

class RegisterResultObserver(val fragment: LoginFragment): Observer<Any?> {
    override fun onChanged(value: Any?) {
        val resultVal = (value as ApiResult<LoginData>?)
        resultVal?.let {
            when (it) {
                is ApiResult.Success -> {
                    val data = it.value
                    // loginData is assigned before the permission check, so it is set even when
                    // registration is then refused.
                    fragment.loginData = data
                    // When service equals 5, the decision comes from the account_settings list.
                    // Any other service uses the ams_users_can_register flag instead.
                    if (fragment.defaultData.service == 5) {
                        // registration must be enabled in the account settings
                        var isAllowed = fragment.defaultData.account_settings?.any {
                            "woocommerce_enable_myaccount_registration" == it.id && it.value == "yes"
                        }
                        // isAllowed is null when account_settings is null, and a null counts as
                        // not allowed, just like a list with no matching entry.
                        if (isAllowed == true) {
                            LoginFragment.saveLoginAndProceed(fragment, data)
                        } else {
                            ToastUtils.makeToast(
                                fragment.requireContext(),
                                fragment.getString(R.string.valid_email)
                            ).show()
                            (fragment.binding as FragmentLoginBinding).progressBar.visibility = View.GONE
                        }
                    } else {
                        if (fragment.defaultData.ams_users_can_register) {
                            LoginFragment.saveLoginAndProceed(fragment, data)
                        } else {
                            ToastUtils.makeToast(
                                fragment.requireContext(),
                                fragment.getString(R.string.valid_email)
                            ).show()
                            (fragment.binding as FragmentLoginBinding).progressBar.visibility = View.GONE
                        }
                    }
                }

                is ApiResult.Failure -> {
                    // A failure also hides the spinner here. The server message is preferred, with
                    // a generic text used when it is absent.
                    ToastUtils.makeToast(
                        fragment.requireContext(),
                        it.errorBody?.message ?: fragment.getString(R.string.some_error_occured)
                    )
                        .show()
                    (fragment.binding as FragmentLoginBinding).progressBar.visibility = View.GONE
                }

                else -> {
                    // Results that are neither Success nor Failure get only a generic toast, and
                    // the progress bar visibility is left unchanged.
                    ToastUtils.makeToast(
                        fragment.requireContext(),
                        fragment.getString(R.string.some_error_occured)
                    ).show()
                }
            }
        }
    }
}
