package com.lantaren.app877.network.models.postDetailResponse

import com.google.gson.annotations.SerializedName

data class AvatarUrls(
    @SerializedName("96") val image96: String? = null
)
