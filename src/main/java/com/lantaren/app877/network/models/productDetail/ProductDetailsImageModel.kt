package com.lantaren.app877.network.models.productDetail

import com.lantaren.app877.network.models.asyncDashboard.Image

data class ProductDetailsImageModel(
    val selectedImage: Int = 0,
    val imagesList: ArrayList<Image> = arrayListOf()
)
