package com.lantaren.app877.network.models.filterSort

data class FilterValue(
    val term_id: Int? = null,
    val label: String? = null
)
