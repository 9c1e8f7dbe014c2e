/*
 * Holds the profile screen's API results as LiveData and starts each request in viewModelScope.
 * Most requests go through helper suspend functions that write their wrapped result back to this
 * model's fields. The work is cancelled when the model is cleared.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api.ApiResult
import app.repository.editUserProfile
import app.repository.ProfileRepository
import com.lantaren.app877.network.models.changePassword.ChangePasswordData
import com.lantaren.app877.network.models.countries.CountryData
import com.lantaren.app877.network.models.userProfile.UserProfileData
import kotlinx.coroutines.launch

class ProfileViewModel(val repository: ProfileRepository) : ViewModel() {

    /**
     * userProfileSuspend sets a result and then null straight away; setValue dispatches to active
     * observers at once, so they see both, while an observer that becomes active later sees only
     * null.
     */
    val userProfile = MutableLiveData<ApiResult<UserProfileData>?>()
    val changePasswordResult = MutableLiveData<ApiResult<ChangePasswordData>?>()
    val editProfileResult = MutableLiveData<ApiResult<UserProfileData>>()
    val countryData = MutableLiveData<ApiResult<CountryData>>()
    val deleteUserResult = MutableLiveData<ApiResult<UserProfileData>>()

    /**
     * The work is handed to profileChangePassword inside viewModelScope, so it is cancelled when
     * the ViewModel is cleared.
     */
    fun changePassword(url: String, token: String, bodyMap: HashMap<String, String>) =
        profileChangePassword(url, token, bodyMap)

    /**
     * safeApiCall's result is set with setValue, which needs the main thread; viewModelScope
     * resumes there by default.
     */
    fun editProfile(url: String, token: String, bodyMap: HashMap<String, Any>) =
        viewModelScope.launch {
            editProfileResult.value = repository.safeApiCall {
                repository.editUserProfile(url, token, bodyMap)
            }
        }

    /**
     * url is passed as the authorization argument of countryDataSuspend.
     */
    fun countryData(url: String) = viewModelScope.launch { countryDataSuspend(this@ProfileViewModel, url) }

    /**
     * url and token become the header type and user id arguments of userProfileSuspend.
     */
    fun userProfile(url: String, token: String) = viewModelScope.launch { userProfileSuspend(this@ProfileViewModel, url, token) }

    /** [token] authorizes the request; [userId] goes with it in the headers. */
    fun deleteUser(url: String, userId: String, token: String) =
        viewModelScope.launch { deleteUserSuspend(this@ProfileViewModel, url, userId, token) }
}
