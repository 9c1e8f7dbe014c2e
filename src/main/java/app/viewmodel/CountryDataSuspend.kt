/*
 * Fetches all countries through safeApiCall and publishes the wrapped result to the profile view
 * model's countryData.
 */
package app.viewmodel

import app.repository.getAllCountries

 suspend fun countryDataSuspend(vm: ProfileViewModel, authorization: String) {
    vm.countryData.value = vm.repository.safeApiCall {
        vm.repository.getAllCountries(authorization)
    }
}
