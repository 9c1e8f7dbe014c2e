/*
 * Exposes LiveData for the user profile and for the shipping-method list. It hands both requests
 * to helper calls that receive this view model along with the caller's arguments.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.ShippingRepository
import com.lantaren.app877.network.models.shipping.ShippingMethodModel
import com.lantaren.app877.network.models.shipping.ShippingMethodResponse
import com.lantaren.app877.network.models.userProfile.UserProfileData

class ShippingViewModel(val repository: ShippingRepository) : ViewModel() {

    val profileResult = MutableLiveData<ApiResult<UserProfileData>>()
    val shippingMethodsResult = MutableLiveData<ApiResult<List<ShippingMethodResponse>>>()

    /**
     * This returns Unit and discards whatever ShippingMethodsCoroutine returns. updateUserProfile,
     * by contrast, passes its helper's value back.
     */
    fun fetchShippingMethods(shippingZone: String, shippingMethod: ShippingMethodModel) {
        ShippingMethodsCoroutine(this, shippingZone, shippingMethod)
    }

    /** Saves the shipping address; the result arrives in profileResult. */
    fun updateUserProfile(url: String, token: String, body: HashMap<String, Any>) =
        UpdateShippingCoroutine(this, url, token, body)

}
