package com.lantaren.app877.network.models.countries

data class State(
    val code: String = "",
    val name: String = ""
)
