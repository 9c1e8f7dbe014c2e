/*
 * Ignores the Boolean it receives. Each change reloads the stored user profile into profileState
 * and derives the display name into nameState.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Observer
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.userProfile.UserProfileData

class UserProfileObserver2(
    private val profileState: MutableState<UserProfileData?>,
    private val nameState: MutableState<String>,
    private val fragment: ProfileFragment2
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (ApiData.instance == null) ApiData.instance = ApiData()
        profileState.value = ApiData.getUserProfileData(fragment.requireContext())

        // No profile gives the guest string. When first and last names are both null or empty,
        // name is used, or an empty string if that is null. Otherwise first and last are joined
        // with a space, e.g. Ann and Lee give "Ann Lee".
        nameState.value = when {
            profileState.value == null -> fragment.getString(R.string.guest)
            profileState.value!!.first_name.isNullOrEmpty() && profileState.value!!.last_name.isNullOrEmpty() ->
                profileState.value?.name ?: ""
            else -> "${profileState.value?.first_name} ${profileState.value?.last_name}"
        }
    }
}
