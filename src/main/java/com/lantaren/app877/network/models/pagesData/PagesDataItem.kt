package com.lantaren.app877.network.models.pagesData

/**
 * A WordPress page.
 */
data class PagesDataItem(
    val id: Int? = null,
    val parent: Int? = null,
    val name: String? = null,
    val link: String? = null,
    val title: Title = Title(),
    val content: Title = Title()
)
