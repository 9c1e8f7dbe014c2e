package com.lantaren.app877.network.models.blogCategories

class BlogCategories : ArrayList<BlogCategory>()
