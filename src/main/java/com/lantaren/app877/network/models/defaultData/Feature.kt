package com.lantaren.app877.network.models.defaultData

/**
 * An add-on the store subscribes to; status 1 means it is on.
 */
data class Feature(
    val status: Int? = null
)
