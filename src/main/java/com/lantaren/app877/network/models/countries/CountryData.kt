package com.lantaren.app877.network.models.countries

class CountryData : ArrayList<CountryDataItem>()
