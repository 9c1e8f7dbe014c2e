package com.lantaren.app877.network.models.postDetailResponse

import com.google.gson.annotations.SerializedName

/**
 * The post's embedded author and terms (wp:term holds one list per taxonomy).
 */
data class Embedded(
    val author: List<Author>? = null,
    @SerializedName("wp:term", alternate = ["wp_term"]) val wp_term: List<List<Term>>? = null
)
