/*
 * Fetches the country list with requestKey and publishes the repository's result to
 * _countriesData.
 */
package app.viewmodel

suspend fun getCountryData(viewModel: CountryRewardsViewModel, requestKey: String) {
    viewModel._countriesData.value = viewModel.repository.getAllCountries(requestKey)
}
