package com.lantaren.app877.network.response

/**
 * The owner's apps, one page of them; code is the body's own status.
 */
data class AllAppsResponse(
    val code: Int? = null,
    val data: List<AppData> = emptyList()
)
