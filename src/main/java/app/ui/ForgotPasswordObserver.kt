/*
 * Handles the result of a forgot-password request for ForgotPasswordFragment. It hides the
 * progress bar, then shows a toast with the server's message on success or the error message on
 * failure.
 */
package app.ui

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.lantaren.app877.R
import com.lantaren.app877.databinding.ForgotPasswordBinding
import app.network.api.ApiResult
import app.utils.ToastUtils
import com.lantaren.app877.network.models.forgotPassword.ForgotPasswordData

/**
 * Observe Forgot Password Data
 *
 */
class ForgotPasswordObserver(
    private val fragment: ForgotPasswordFragment
) : Observer<Any?> {

    /**
     * A null value is ignored and leaves the progress bar visible. A value of another type throws,
     * and the generic type is not checked at runtime.
     */
    override fun onChanged(data: Any?) {
        @Suppress("UNCHECKED_CAST")
        (data as ApiResult<ForgotPasswordData>?)?.let { result ->
            (fragment.binding as ForgotPasswordBinding).progressBar.visibility = View.GONE
            when (result) {
                is ApiResult.Success -> {
                    ToastUtils.makeToast(
                        fragment.requireContext(),
                        result.value.message, Toast.LENGTH_SHORT
                    ).show()
                }

                is ApiResult.Failure -> {
                    // If the error body or its message is null, the some_error_occured string is
                    // shown instead.
                    ToastUtils.makeToast(
                        fragment.requireContext(),
                        result.errorBody?.message ?: fragment.getString(R.string.some_error_occured)
                    ).show()

                }

                else -> {}
            }
        }
    }
}
