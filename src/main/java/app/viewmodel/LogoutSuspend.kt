package app.viewmodel

import app.base.safeApiCall
import app.repository.LogoutCoroutine

 suspend fun logoutSuspend(vm: MyAppsViewModel) {
    // LiveData.value is set directly here, so this must run on the main thread.
    vm.logoutResult.value = safeApiCall {
        LogoutCoroutine(vm.repository)
    }
}
