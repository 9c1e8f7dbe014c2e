package com.lantaren.app877.network.models.rewards

data class RewardPointsDetails(
    var appliedPoints: Int = 0
)
