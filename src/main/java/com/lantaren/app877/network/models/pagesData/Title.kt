package com.lantaren.app877.network.models.pagesData

/**
 * A WordPress rendered text.
 */
data class Title(
    val rendered: String? = null
)
