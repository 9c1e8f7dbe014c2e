package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api.ApiResult
import app.repository.ApiRepositoryOne
import com.lantaren.app877.network.models.order.CreateOrderResponse
import com.lantaren.app877.network.models.order.GetOrderDetails
import com.lantaren.app877.network.models.payments.PaymentMethodResponse
import com.lantaren.app877.network.models.userProfile.UserProfileData
import com.google.gson.JsonElement
import kotlinx.coroutines.launch

import java.util.HashMap

/**
 * Each LiveData holds the latest ApiResult of one request. Only order is written in this class;
 * the others are written by the extension pieces the members below call.
 */
class CheckoutViewModel(
    val repository: ApiRepositoryOne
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
            // The repository builds the order's headers from token.
            order.value = repository.createOrder(type.orEmpty(), token, params)
        }
    }

    fun getPaymentMethods(url: String) = getPaymentsMethods(url)

    fun loadOrderDetails(url: String, params: GetOrderDetails) = getOrderDetails(url, params)

    fun loadUserProfile(url: String, token: String) = getUserProfile(url, token)
}
