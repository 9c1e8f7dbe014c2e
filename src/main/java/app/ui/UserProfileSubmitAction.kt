/*
 * Validates and submits the edit-profile form. It clears both error flags and flags the first
 * empty name field. Otherwise it hides the keyboard, shows the progress bar and asks
 * ProfileViewModel.editProfile to send the new first and last names.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.MutableState
import com.lantaren.app877.databinding.FragmentEditProfileComposeBinding
import app.viewmodel.ProfileViewModel

class UserProfileSubmitAction(
    private val firstNameError: MutableState<Boolean>,
    private val lastNameError: MutableState<Boolean>,
    private val firstName: MutableState<String>,
    private val lastName: MutableState<String>,
    private val fragment: EditProfileFragment,
) : Function0<Unit> {
    override fun invoke(){
        // Clearing both flags first means a field fixed since the last press loses its error mark.
        firstNameError.value = false
        lastNameError.value = false

        // The branches are exclusive, so when both names are empty only firstNameError is set on
        // this press.
        when {
            firstName.value.isEmpty() -> {
                firstNameError.value =
                    true
            }

            lastName.value.isEmpty() -> {
                lastNameError.value = true
            }

            else -> {
                // Hide the soft keyboard before submitting
                val view = fragment.view
                if (view != null) {
                    val activity = fragment.activity
                    if (activity != null) {
                        val imm =
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                }
                val newFirstName =
                    firstName.value
                val newLastName =
                    lastName.value
                val binding = fragment.binding as FragmentEditProfileComposeBinding
                binding.progressBar.visibility = View.VISIBLE
                // The request is sent only when loginData is non-null. The header joins token_type
                // and access_token with a space, so Bearer and abc123 give "Bearer abc123". A
                // missing profile apiUrl throws at the !!.
                fragment.loginData?.let {
                    (fragment.viewModel as ProfileViewModel)
                        .editProfile(
                            fragment.defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!,
                            it.token_type + " " + it.access_token,
                            HashMap<String, Any>().apply {
                                put("first_name", newFirstName)
                                put("last_name", newLastName)
                            })
                }
            }
        }
    }
}
