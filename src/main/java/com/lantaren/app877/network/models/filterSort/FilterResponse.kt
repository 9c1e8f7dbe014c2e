package com.lantaren.app877.network.models.filterSort

/**
 * A product attribute to filter by, with its terms.
 */
data class FilterResponse(
    val id: String? = null,
    val label: String? = null,
    val values: List<FilterValue>? = null
)
