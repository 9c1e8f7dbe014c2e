/*
 * Reloads a ProfileFragment's login state and user data whenever the observed Boolean changes,
 * then tells the fragment to refresh its greeting and sections and to fetch the profile.
 */
package app.ui

import android.content.Context
import androidx.lifecycle.Observer
import com.lantaren.app877.network.ApiData

class LoginStateObserver(
    private val fragment: ProfileFragment
) : Observer<Boolean> {
    /**
     * The emitted value is ignored. The login flag is read from shared preferences, and the
     * fragment's fields are assigned before its update and fetch calls run.
     */
    override fun onChanged(value: Boolean) {
        val sharedPref = fragment.requireContext().getSharedPreferences(
            "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
        )
        fragment.isLoggedIn = sharedPref.getBoolean("isLoggedIn", false)

        fragment.loginData = ApiData.getLoginData(fragment.requireContext())
        fragment.userProfileData =
            ApiData.getUserProfileData(fragment.requireContext())
        fragment.updateGreeting()
        fragment.updateSectionVisibility()
        fragment.fetchUserProfile()
    }
}
