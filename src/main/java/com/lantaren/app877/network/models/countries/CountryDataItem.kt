package com.lantaren.app877.network.models.countries

data class CountryDataItem(
    val code: String = "",
    val name: String = "",
    val states: ArrayList<State> = arrayListOf()
)
