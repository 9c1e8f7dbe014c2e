package com.lantaren.app877.network.models.rewards

data class RewardDiscountModel(
    val effective_discount_value: Double = 0.0
)
