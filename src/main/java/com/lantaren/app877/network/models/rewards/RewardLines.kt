package com.lantaren.app877.network.models.rewards

data class RewardLines(
    val key: String? = null,
    val value: String? = null
)
