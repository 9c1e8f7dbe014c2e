package com.lantaren.app877.network.models.defaultData

import app.utils.Logger
import java.io.Serializable

data class ApiAmsWcGetPages(
    val v1_route: String? = null,
    val v1_status: Int? = 0,
    val v2_route: String = "",
    val v2_status: Int? = 0
) : Serializable {
    /**
     * Only a v2_status of exactly 1 selects the v2 base URL, and only while v2 is enabled globally.
     */
    val apiUrl: String get() {
        // A null v2_status stays on v1 even when v2 is enabled
        val v2Active = Logger.apiV2Enabled && v2_status == 1
        return when {
            v2Active && v2_route.isNotEmpty() -> "${Logger.apiV2BaseUrl}/$v2_route"
            // A null v1_route falls back to "custom-posts" under either base URL.
            v2Active -> "${Logger.apiV2BaseUrl}/${v1_route ?: "custom-posts"}"
            else -> "${Logger.apiV1BaseUrl}/${v1_route ?: "custom-posts"}"
        }
    }
}
