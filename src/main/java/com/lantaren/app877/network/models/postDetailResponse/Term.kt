package com.lantaren.app877.network.models.postDetailResponse

data class Term(
    val id: Int? = null,
    val name: String? = null,
    val taxonomy: String? = null
)
