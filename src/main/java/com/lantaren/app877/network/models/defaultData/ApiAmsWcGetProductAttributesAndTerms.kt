package com.lantaren.app877.network.models.defaultData

import java.io.Serializable

data class ApiAmsWcGetProductAttributesAndTerms(
    val v1_route: String? = null,
    val v1_status: Int? = 0,
    val v2_route: String? = null,
    val v2_status: Int? = 0
) : Serializable {
    val apiUrl: String get() = apiRouteUrl(v1_route, v2_route, v2_status)
}
