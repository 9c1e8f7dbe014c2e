package com.lantaren.app877.network.models.defaultData

import app.utils.Logger

/**
 * An api_version_info entry's URL: its v2 route under the v2 base URL once v2 is on globally and
 * the entry's v2_status is 1 (an empty v2 route reuses the v1 route), else its v1 route under the
 * v1 base URL.
 */
internal fun apiRouteUrl(v1Route: String?, v2Route: String?, v2Status: Int?): String {
    val v2Active = Logger.apiV2Enabled && v2Status == 1
    return when {
        v2Active && !v2Route.isNullOrEmpty() -> "${Logger.apiV2BaseUrl}/$v2Route"
        v2Active -> "${Logger.apiV2BaseUrl}/${v1Route.orEmpty()}"
        else -> "${Logger.apiV1BaseUrl}/${v1Route.orEmpty()}"
    }
}
