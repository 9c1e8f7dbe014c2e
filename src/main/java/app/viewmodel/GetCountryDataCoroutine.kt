package app.viewmodel

suspend fun getCountryData(viewModel: CountryRewardsViewModel, requestKey: String) {
    // The latest result overwrites countryData, so observers see only the newest response.
    viewModel.countryData.value = viewModel.repository.safeApiCall {
        viewModel.repository.getCountryData(requestKey)
    }
}
