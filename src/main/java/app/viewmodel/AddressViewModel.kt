/*
 * Holds profile results for an address screen. loadUserProfile hands off to
 * AddressUserProfileCoroutine, which posts the fetched profile into liveData and then immediately
 * resets it to null.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.AddressRepository
import com.lantaren.app877.network.models.userProfile.UserProfileData

class AddressViewModel(
    val repository: AddressRepository
) : ViewModel() {

    val updateProfile = MutableLiveData<ApiResult<UserProfileData>>()
    val liveData = MutableLiveData<ApiResult<UserProfileData>>()

    fun loadUserProfile(url: String, token: String) = AddressUserProfileCoroutine(this, url, token)
}
