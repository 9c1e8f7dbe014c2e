package com.lantaren.app877.network.models.reviews

data class ReviewDataItem(
    val id: Int? = null,
    val review: String = "",
    val reviewer: String = "",
    val rating: Float = 0f,
    val status: String? = null,
    val date_created: String? = null
)
