/*
 * Wraps ApiService's checkout calls (payment methods, order creation, order details, user
 * profile), each returning the ApiResult from safeApiCall. Each method first builds headers with
 * buildHeaders, passing cartHash or customerId only where the request is tied to one. It then
 * gives the base URL and those headers to the service.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiResult
import app.network.api.ApiService
import com.google.gson.JsonElement
import com.lantaren.app877.network.models.order.CreateOrderResponse
import com.lantaren.app877.network.models.order.GetOrderDetails
import com.lantaren.app877.network.models.payments.PaymentMethodResponse
import com.lantaren.app877.network.models.userProfile.UserProfileData

/**
 * Payments (checkout) repository. Keeps the service public as api.
 */
class ApiRepositoryOne(val api: ApiService): BaseRepository() {

    suspend fun getPaymentMethods(
        baseUrl: String
    ): ApiResult<List<PaymentMethodResponse>> {

        // Built before safeApiCall, so buildHeaders runs outside the wrapped block.
        val additionalHeadersMap = buildHeaders()


        return safeApiCall { api.getPaymentMethods(baseUrl, additionalHeadersMap) }
    }

    suspend fun createOrder(
        baseUrl: String,
        cartHash: String,
        createOrderModel: HashMap<String, Any>
    ): ApiResult<CreateOrderResponse> {

        // The cart hash goes to buildHeaders, not into createOrderModel.
        val additionalHeadersMap = buildHeaders(cartHash)
        return safeApiCall { api.createOrder(baseUrl, additionalHeadersMap, createOrderModel) }
    }

    suspend fun getOrderDetails(
        baseUrl: String,
        orderDetailsModel: GetOrderDetails
    ): ApiResult<JsonElement> {

        val additionalHeadersMap = buildHeaders()

        return safeApiCall { api.fetchOrderDetails(baseUrl, additionalHeadersMap, orderDetailsModel) }
    }

    suspend fun getUserProfile(
        baseUrl: String,
        customerId: String
    ): ApiResult<UserProfileData> {

        // customerId feeds only the headers; getUserProfile gets no separate id argument.
        val additionalHeadersMap = buildHeaders(customerId)

        return safeApiCall { api.getUserProfile(baseUrl, additionalHeadersMap) }
    }
}
