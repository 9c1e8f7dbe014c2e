package com.lantaren.app877.network.models.rewards

data class EffectiveRewardsDiscountModel(
    val user_id: String? = null,
    val points: String? = null,
    val line_items: List<LineItemsRewards>? = null
)
