/*
 * Validates the change-password form when invoked and, if every check passes, sends the request
 * through the fragment's ProfileViewModel. It reads the text and error states it shares with the
 * form and clears all three error flags. It then tests the fields in a fixed order and stops at
 * the first failure, so at most one field shows an error per call. A passing form hides the soft
 * keyboard, shows the progress bar and calls changePassword with the stored token and the three
 * entered values.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.MutableState
import app.viewmodel.ProfileViewModel
import com.lantaren.app877.R
import kotlin.jvm.internal.Lambda

class ChangePasswordAction(
    private val oldPasswordError: MutableState<Boolean>,
    private val newPasswordError: MutableState<Boolean>,
    private val confirmPasswordError: MutableState<Boolean>,
    private val oldPassword: MutableState<String>,
    private val newPassword: MutableState<String>,
    private val newPasswordErrorText: MutableState<String>,
    private val fragment: ChangePasswordFragment,
    private val confirmPassword: MutableState<String>,
    private val confirmPasswordErrorText: MutableState<String>
) : Lambda<Unit>(0),
    Function0<Unit> {

    override operator fun invoke() {
        // Clearing every flag first means an error left from the previous attempt disappears once
        // that field is corrected.
        oldPasswordError.value = false
        newPasswordError.value = false
        confirmPasswordError.value = false
        if (oldPassword.value.isEmpty()) {
            // The old-password field only gets its flag here; no error text is written for it.
            oldPasswordError.value = true
        } else {
            //Check New Passwords
            if (newPassword.value.isEmpty()) {
                newPasswordError.value = true
                newPasswordErrorText.value =
                    fragment.getString(R.string.enter_your_password)
            } else if (confirmPassword.value.isEmpty()) {
                confirmPasswordError.value = true
                confirmPasswordErrorText.value =
                    fragment.getString(R.string.re_enter_password)
            } else if (confirmPassword.value != newPassword.value) {
                // The mismatch test comes before the length test, so new "abc" with confirm "abd"
                // flags the confirm field, not the too-short new password.
                confirmPasswordError.value = true
                confirmPasswordErrorText.value =
                    fragment.getString(R.string.did_not_match)
            } else {
                // 8 is the minimum password length
                if (newPassword.value.length < 8) {
                    // This branch is reached only when both entries match: "abcdefg" typed twice
                    // has length 7 < 8, so the new-password field shows the length message
                    // formatted with 8.
                    newPasswordError.value = true
                    newPasswordErrorText.value =
                        fragment.requireContext().getString(
                            R.string.invalid_password_length,
                            8
                        )
                } else {
                    //Hide keyboard
                    fragment.view?.let { v ->
                        fragment.activity?.let { a ->
                            val imm =
                                a.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(
                                v.windowToken,
                                0
                            )
                        }
                    }
                    val oldPasswordValue = oldPassword.value
                    val newPasswordValue = newPassword.value
                    val confirmPasswordValue = confirmPassword.value
                    val loginData = fragment.loginData
                    // Without stored login data nothing is sent and the progress bar stays hidden,
                    // even though the keyboard has already been dismissed.
                    if (loginData != null) {
                        fragment.binding.progressBar.visibility = View.VISIBLE
                        val viewModel: ProfileViewModel = fragment.viewModel
                        val apiUrl = fragment.defaultData.api_version_info
                            ?.api_ams_wc_post_user_profile_change_password?.apiUrl!!
                        // The header is the token type and access token joined by one space, e.g.
                        // "Bearer" and "xyz" give "Bearer xyz".
                        val authorization = loginData.token_type + " " + loginData.access_token
                        val params = HashMap<String, String>()
                        params["old_password"] = oldPasswordValue
                        params["new_password"] = newPasswordValue
                        params["confirm_password"] = confirmPasswordValue
                        viewModel.changePassword(apiUrl, authorization, params)
                    }
                }
            }
        }
    }
}
