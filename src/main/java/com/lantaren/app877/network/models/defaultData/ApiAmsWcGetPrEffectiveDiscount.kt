/*
 * Stores v1 and v2 route settings for the effective discount endpoint and builds its request URL
 * in apiUrl.
 */
package com.lantaren.app877.network.models.defaultData

import app.utils.Logger
import java.io.Serializable

data class ApiAmsWcGetPrEffectiveDiscount(
    val v1_route: String = "",
    val v1_status: Int? = 0,
    val v2_route: String = "",
    val v2_status: Int? = 0
) : Serializable {
    val apiUrl: String get() {
        // A null v2_status stays on v1 even when v2 is enabled
        val v2Active = Logger.apiV2Enabled && v2_status == 1
        // The branches are tried in order, so a non-empty v2_route wins whenever v2 is active.
        return when {
            v2Active && !v2_route.isNullOrEmpty() -> "${Logger.apiV2BaseUrl}/$v2_route"
            // With v2 active but v2_route empty, the v2 base URL is paired with v1_route, so
            // v1_route "disc" gives apiV2BaseUrl + "/disc".
            v2Active -> "${Logger.apiV2BaseUrl}/${v1_route ?: "wc-points-rewards-effective-discount"}"
            else -> "${Logger.apiV1BaseUrl}/${v1_route ?: "wc-points-rewards-effective-discount"}"
        }
    }
}
