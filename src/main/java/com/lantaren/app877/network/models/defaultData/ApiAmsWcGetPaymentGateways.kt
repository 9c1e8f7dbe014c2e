/*
 * Stores v1 and v2 route settings for the payment gateways endpoint and derives the request URL
 * from them on every read of apiUrl.
 */
package com.lantaren.app877.network.models.defaultData

import app.utils.Logger
import java.io.Serializable

data class ApiAmsWcGetPaymentGateways(
    val v1_route: String = "",
    val v1_status: Int? = 0,
    val v2_route: String = "",
    val v2_status: Int? = 0
) : Serializable {
    val apiUrl: String get() {
        // A null v2_status stays on v1 even when v2 is enabled
        val v2Active = Logger.apiV2Enabled && v2_status == 1
        return when {
            // Example: v2 enabled, v2_status 1 and v2_route "gw" give apiV2BaseUrl + "/gw".
            v2Active && v2_route.isNotEmpty() -> "${Logger.apiV2BaseUrl}/$v2_route"
            v2Active -> "${Logger.apiV2BaseUrl}/${v1_route ?: "paymentgateways"}"
            else -> "${Logger.apiV1BaseUrl}/${v1_route ?: "paymentgateways"}"
        }
    }
}
