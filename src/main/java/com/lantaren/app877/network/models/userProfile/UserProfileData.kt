package com.lantaren.app877.network.models.userProfile

data class UserProfileData(
    val id: Int? = null,
    val email: String? = null,
    val first_name: String? = null,
    val last_name: String? = null,
    val name: String? = null,
    val billing: Billing? = null,
    val shipping: Shipping? = null,
    val ams_rewards_points_balance: Int = 0
)
