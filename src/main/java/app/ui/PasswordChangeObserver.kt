/*
 * Handles the change-password API result. Any non-null result hides the progress bar. Success then
 * shows a success toast and goes back through the title bar's BACK action. Failure toasts the
 * error body's message, or a generic error when that message is absent.
 */
package app.ui

import android.widget.Toast
import com.lantaren.app877.databinding.ChangePasswordBinding
import app.network.api.ApiResult
import app.utils.ToastUtils
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R

class PasswordChangeObserver(
    private val fragment: ChangePasswordFragment2
) : androidx.lifecycle.Observer<ApiResult<*>?> {

    override fun onChanged(value: ApiResult<*>?) {

        // A null emission leaves the progress bar and the screen untouched.
        if (value == null) return

        val f = fragment

        with(f.binding as ChangePasswordBinding) {
            progressBar.visibility = android.view.View.GONE
        }

        // Results other than Success and Failure only hide the progress bar.
        when (value) {

            is ApiResult.Success -> {
                ToastUtils.makeToast(
                    f.requireContext(),
                    f.getString(R.string.password_change_success_message),
                    Toast.LENGTH_SHORT
                ).show()
                // The back action runs after the toast is shown, so the message appears while the
                // screen is leaving.
                f.onTitleBarButtonClick(AMSTitleBar.TitleBarAction.BACK)
            }

            is ApiResult.Failure ->
                ToastUtils.makeToast(
                    f.requireContext(),
                    value.errorBody?.message ?: f.getString(R.string.some_error_occured)
                ).show()

            else -> {}
        }
    }
}
