package app.viewmodel

import app.repository.getAppSettings

 suspend fun settingsSuspend(vm: DefaultErrorViewModel, authorization: String) {
    // Sets result directly, so this must be called on the main thread.
    vm.result.value = vm.repository.safeApiCall {
        vm.repository.getAppSettings(authorization)
    }
}
