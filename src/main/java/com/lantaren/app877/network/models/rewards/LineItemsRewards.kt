package com.lantaren.app877.network.models.rewards

data class LineItemsRewards(
    var product_id: String? = null,
    var quantity: Int? = null
)
