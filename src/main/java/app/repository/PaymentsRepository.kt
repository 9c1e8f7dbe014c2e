package app.repository

import app.base.BaseRepository
import app.network.api.ApiService
import com.lantaren.app877.network.models.order.GetOrderDetails

class PaymentsRepository(
    private val api: ApiService
) : BaseRepository() {

    suspend fun getPaymentMethods(
        baseUrl: String
    ): Any {

        val additionalHeadersMap = buildHeaders()


        return api.getPaymentMethods(baseUrl, additionalHeadersMap)
    }

    suspend fun createOrder(
        baseUrl: String,
        cartHash: String,
        createOrderModel: HashMap<String, Any>
    ): Any {

        // Unlike the other calls here, the headers for order creation are built from the cart
        // hash.
        val additionalHeadersMap = buildHeaders(cartHash)
        return api.createOrder(baseUrl, additionalHeadersMap, createOrderModel)
    }

    suspend fun getOrderDetails(
        baseUrl: String,
        orderDetailsModel: GetOrderDetails
    ): Any {

        val additionalHeadersMap = buildHeaders()

        return api.fetchOrderDetails(baseUrl, additionalHeadersMap, orderDetailsModel)
    }

    suspend fun getUserProfile(
        baseUrl: String,
        customerId: String
    ): Any {

        // These headers are built from customerId, and the request carries no payload.
        val additionalHeadersMap = buildHeaders(customerId)

        return api.getUserProfile(baseUrl, additionalHeadersMap)
    }
}
