package com.lantaren.app877.network.response

/**
 * The JSON body of a failed call, as BaseRepository parses it.
 */
data class ErrorBody(val message: String? = null)
