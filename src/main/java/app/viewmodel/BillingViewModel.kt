/*
 * Holds the outcome of a profile billing update as LiveData. updateUserProfileData runs
 * updateBillingDetails inside the caller's coroutine, which fills userProfileData.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.ApiBackedRepository
import com.lantaren.app877.network.models.userProfile.UserProfileData

class BillingViewModel(val repository: ApiBackedRepository) : ViewModel() {
    val userProfileData = MutableLiveData<ApiResult<UserProfileData>>()

    /**
     * Passes its three arguments, in order, as updateBillingDetails' customerId, billingEmail and
     * params.
     */
    suspend fun updateUserProfileData(url: String, token: String, body: HashMap<String, Any>) =
        updateBillingDetails(this, url, token, body)
}
