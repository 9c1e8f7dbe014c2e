package com.lantaren.app877.network.models.submitReview

data class SubmitReviewData(
    val id: Int? = null
)
