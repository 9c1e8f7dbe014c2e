package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api.ApiResult
import app.repository.CheckoutRepository
import com.lantaren.app877.network.models.order.CreateOrderResponse
import com.lantaren.app877.network.models.payments.PaymentMethodResponse
import com.lantaren.app877.network.models.userProfile.UserProfileData
import com.google.gson.JsonElement
import kotlinx.coroutines.launch

import java.util.HashMap

/**
 * Each LiveData holds the latest ApiResult of one request. Only order is written in this class.
 */
class CheckoutViewModel(
    val repository: CheckoutRepository
) : ViewModel() {
    val paymentMethods = MutableLiveData<ApiResult<List<PaymentMethodResponse>>>()
    val order = MutableLiveData<ApiResult<CreateOrderResponse>>()
    val checkoutData = MutableLiveData<ApiResult<JsonElement>>()
    val userProfile = MutableLiveData<ApiResult<UserProfileData>>()
    fun submitOrder(
        type: String?,
        token: String,
        params: HashMap<String, Any>
    ) {
        viewModelScope.launch {
            // The repository takes params before token, unlike this method's parameter order.
            order.value = repository.createOrder(type, params, token)
        }
    }
}
