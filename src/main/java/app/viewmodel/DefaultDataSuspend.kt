package app.viewmodel

import app.base.safeApiCall
import app.repository.GetDefaultDataCoroutine

 suspend fun defaultDataSuspend(vm: DefaultErrorViewModel, authorization: String) {
    // Writes defaultDataResult directly, so the caller must be on the main thread.
    vm.defaultDataResult.value = safeApiCall {
        GetDefaultDataCoroutine(vm.repository, authorization)
    }
}
