package app.viewmodel

import app.base.safeApiCall
import app.repository.GetAllCountriesCoroutine

 suspend fun countryDataSuspend(vm: ProfileViewModel, authorization: String) {
    // Sets LiveData.value directly, so this must run on the main thread.
    vm.countryData.value = safeApiCall {
        GetAllCountriesCoroutine(vm.repository, authorization)
    }
}
