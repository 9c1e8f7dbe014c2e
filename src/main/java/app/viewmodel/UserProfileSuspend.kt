package app.viewmodel

import app.base.safeApiCall
import app.repository.GetUserProfileCoroutine

suspend  fun userProfileSuspend(vm: ProfileViewModel, headerType: String, userId: String) {
    // Both assignments need the main thread. Active observers see the result, then null.
    vm.userProfile.value = safeApiCall {
        GetUserProfileCoroutine(vm.repository, headerType, userId)
    }
    // Reset the result once it has been delivered to observers
    vm.userProfile.value = null
}
