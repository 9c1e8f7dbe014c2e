package com.lantaren.app877.network.models.postDetailResponse

import com.lantaren.app877.network.models.asyncDashboard.Category
import com.lantaren.app877.network.models.pagesData.Title

/**
 * A WordPress post.
 */
data class PostDetailResponseItem(
    val id: Int? = null,
    val title: Title = Title(),
    val content: Title = Title(),
    val excerpt: Title? = null,
    val link: String? = null,
    val date: String? = null,
    val author: Int = 0,
    val sticky: Boolean = false,
    val featured_image_src: String? = null,
    val categories: ArrayList<Category>? = null,
    val tags: ArrayList<Category>? = null,
    val _embedded: Embedded? = null
)
