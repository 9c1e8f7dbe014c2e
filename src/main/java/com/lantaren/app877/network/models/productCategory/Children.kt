package com.lantaren.app877.network.models.productCategory

/** A subcategory has the shape of its parent category. */
typealias Children = ProductCategoryResponse
