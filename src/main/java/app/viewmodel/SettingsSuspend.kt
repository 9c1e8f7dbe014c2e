package app.viewmodel

import app.base.safeApiCall
import app.repository.GetAppSettingsCoroutine

 suspend fun settingsSuspend(vm: DefaultErrorViewModel, authorization: String) {
    // Sets settingsResult directly, so this must be called on the main thread.
    vm.settingsResult.value = safeApiCall {
        GetAppSettingsCoroutine(vm.repository, authorization)
    }
}
