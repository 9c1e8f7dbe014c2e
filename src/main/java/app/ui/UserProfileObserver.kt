/*
 * Observer that stores a successful profile result on the profile fragment, saves it as JSON
 * through ApiData when it is not null, and then refreshes the greeting.
 */
package app.ui

import androidx.lifecycle.Observer
import app.network.api.ApiResult
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.userProfile.UserProfileData
import com.google.gson.Gson

class UserProfileObserver(
    private val owner: ProfileFragment
) : Observer<ApiResult<*>?> {

    override fun onChanged(t: ApiResult<*>?) {
        t?.let { result ->
            when (result) {
                is ApiResult.Success<*> -> {
                    // A success holding null is accepted by the nullable cast; then nothing is
                    // saved, but the greeting is still updated.
                    owner.userProfileData = result.value as UserProfileData?
                    if (owner?.userProfileData != null) {
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        ApiData.saveUserProfileData(owner.requireContext(), Gson().toJson(owner.userProfileData))
                    }
                    // Runs only for a success, so failures leave the stored profile and greeting
                    // unchanged.
                    owner.updateGreeting()
                }
                is ApiResult.Failure -> {
                }
            }
        }
    }
}
