package com.lantaren.app877.network.models.postsData

/** A post of a list has the shape of a post in detail. */
typealias PostsDataItem = com.lantaren.app877.network.models.postDetailResponse.PostDetailResponseItem
