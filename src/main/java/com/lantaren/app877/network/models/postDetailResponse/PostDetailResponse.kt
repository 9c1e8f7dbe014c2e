package com.lantaren.app877.network.models.postDetailResponse

class PostDetailResponse : ArrayList<PostDetailResponseItem>()
