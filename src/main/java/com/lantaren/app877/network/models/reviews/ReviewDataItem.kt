package com.lantaren.app877.network.models.reviews

data class ReviewDataItem(
    val id: Int? = null,
    val review: String? = null,
    val reviewer: String? = null,
    val rating: String? = null,
    val date_created: String? = null
)
