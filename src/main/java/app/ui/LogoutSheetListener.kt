/*
 * Performs the logout once the user confirms the logout sheet. It resets the shown name to the
 * guest label, clears the stored login, profile, billing and shipping prefs, and marks the shared
 * view model as logged out. It then saves blank auth cookies and refreshes the activity's login
 * state. Cancelling does nothing.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.listeners.DeleteAccountCallback
import app.utils.putBooleanPref
import app.utils.removePref
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity

class LogoutSheetListener(
    private val guestNameState: MutableState<String>,
    private val loggedInState: MutableState<Boolean>,
    private val fragment: ProfileFragment2
) : DeleteAccountCallback {
    override fun onConfirm() {
        guestNameState.value = fragment.getString(R.string.guest)
        fragment.requireContext().putBooleanPref("isLoggedIn", false)
        fragment.requireContext().removePref("login_data")
        fragment.requireContext().removePref("user_profile_data")
        fragment.requireContext().removePref("local_billing_data")
        fragment.requireContext().removePref("local_shipping_data")
        fragment.getSharedViewModel().isLoggedIn.value = false
        // Creates the shared ApiData instance before saving cookies if none exists yet.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.saveAuthCookies(fragment.requireContext(), "")

        (fragment.requireActivity() as HomeActivity).refreshLoginState()
        // Guests must sign in again when guest browsing is off and the store requires authorization
        val guestBrowsingAllowed = fragment.defaultData.theme?.app_settings?.general_settings?.guest_browsing_allowed_bool
        // Forced sign-in needs three things: the guest flag is present, its value is not 1, and
        // store_authorization is nonzero; a null flag skips it.
        if (guestBrowsingAllowed != null && guestBrowsingAllowed.toInt() != 1 && fragment.defaultData.store_authorization != 0) {
            // After the forced sign-in a new home screen starts, as the back stack is gone.
            fragment.getSharedViewModel().isEnabled.value = true
            (fragment.requireActivity() as HomeActivity).clearBackStack()
            (fragment.requireActivity() as HomeActivity).navigateTo(LoginFragment(), true)
        }

        // Updated on both paths, after any redirect to the login screen.
        loggedInState.value = false
    }

    override fun onCancel() = Unit
}
