/*
 * Click callback that sends the user to profile editing when logged in, or to login when the
 * store's authorization setting is nonzero. Missing first or last names become empty strings in
 * the edit arguments.
 */
package app.ui

import android.os.Bundle
import androidx.compose.runtime.MutableState
import com.lantaren.app877.network.models.userProfile.UserProfileData

class AccountActionHandler(
    private val loggedIn: MutableState<Boolean>,
    private val userProfile: MutableState<UserProfileData?>,
    private val fragment: ProfileFragment2
) : Function0<Unit> {
    override fun invoke() {
        if (loggedIn.value) {
            val bundle = Bundle()
            bundle.putString("first_name", userProfile.value?.first_name ?: "")
            bundle.putString("last_name", userProfile.value?.last_name ?: "")
            // Unlike the names, the email is stored as null when the profile or its email is
            // missing.
            bundle.putString("email", userProfile.value?.email)
            val editProfile = EditProfileFragment().apply { arguments = bundle }
            fragment.showFragment(editProfile)
        } else {
            if (fragment.defaultData.store_authorization != 0) {
                fragment.getSharedViewModel().isEnabled.value = false
                fragment.showFragment(LoginFragment())
            }
        }
    }
}
