/*
 * Fetches default data through safeApiCall and stores the wrapped result, success or not, in
 * defaultDataResult.
 */
package app.viewmodel

import app.repository.getDefaultData

 suspend fun defaultDataSuspend(vm: DefaultErrorViewModel, authorization: String) {
    vm.defaultDataResult.value = vm.repository.safeApiCall {
        vm.repository.getDefaultData(authorization)
    }
}
