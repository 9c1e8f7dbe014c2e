/*
 * Calls logout through safeApiCall and publishes the wrapped result to logoutResult.
 */
package app.viewmodel

import app.repository.logout

 suspend fun logoutSuspend(vm: MyAppsViewModel) {
    vm.logoutResult.value = vm.repository.safeApiCall {
        vm.repository.logout()
    }
}
