/*
 * Refreshes profile-related Compose state whenever the observed value changes, ignoring the
 * emitted Boolean and reloading the stored profile from ApiData each time. A missing profile
 * yields the guest label and logged-out state; otherwise it sets a display name and logged-in
 * state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Observer
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.userProfile.UserProfileData

class ProfileNameObserver(
    private val userProfile: MutableState<UserProfileData?>,
    private val fragment: ProfileFragment2,
    private val nameState: MutableState<String>,
    private val isLoggedIn: MutableState<Boolean>
): Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        // Creates the shared ApiData instance on first use, so the non-null assertion below holds.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        userProfile.value = ApiData.instance!!.getUserProfileData(fragment.requireContext())
        if (userProfile.value == null) {
            nameState.value = fragment.getString(R.string.guest)
            isLoggedIn.value = false
        } else {
            // If either name part is present, both are joined with a space, so first name "Ana"
            // with no last name gives "Ana "; otherwise it falls back to name, then to an empty
            // string.
            val nameString =
                if (!userProfile.value!!.first_name.isNullOrEmpty()
                    || !userProfile.value!!.last_name.isNullOrEmpty()
                )
                    "${userProfile.value?.first_name.orEmpty()} ${userProfile.value?.last_name.orEmpty()}"
                else userProfile.value?.name ?: ""

            nameState.value = nameString
            isLoggedIn.value = true
        }
    }
}
