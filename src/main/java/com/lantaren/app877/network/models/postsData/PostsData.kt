package com.lantaren.app877.network.models.postsData

class PostsData : ArrayList<PostsDataItem>()
