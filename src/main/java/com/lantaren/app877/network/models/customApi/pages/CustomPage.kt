package com.lantaren.app877.network.models.customApi.pages

/**
 * An entry of a custom post type's taxonomy.
 */
data class CustomPage(
    val id: Int? = null,
    val term_id: Int? = null,
    val name: String? = null,
    val parent: Int? = null,
    val link: String? = null
)
