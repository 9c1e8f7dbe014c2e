/*
 * Stores v1 and v2 route settings for the settings endpoint and builds its request URL in apiUrl.
 */
package com.lantaren.app877.network.models.defaultData

import app.utils.Logger
import java.io.Serializable

data class ApiAmsWcGetPrSettings(
    val v1_route: String? = null,
    val v1_status: Int? = 0,
    val v2_route: String = "",
    val v2_status: Int? = 0
) : Serializable {
    val apiUrl: String get() {
        // A null v2_status stays on v1 even when v2 is enabled
        val v2Active = Logger.apiV2Enabled && v2_status == 1
        return when {
            v2Active && v2_route.isNotEmpty() -> "${Logger.apiV2BaseUrl}/$v2_route"
            // A null v1_route falls back to wc-points-rewards-settings, but an empty one is used
            // as is, so the URL ends in a slash.
            v2Active -> "${Logger.apiV2BaseUrl}/${v1_route ?: "wc-points-rewards-settings"}"
            else -> "${Logger.apiV1BaseUrl}/${v1_route ?: "wc-points-rewards-settings"}"
        }
    }
}
