package com.lantaren.app877.network.models.postDetailResponse

data class Author(
    val name: String? = null,
    val avatar_urls: AvatarUrls? = null
)
