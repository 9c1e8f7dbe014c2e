package app.viewmodel

import app.repository.getUserProfile

suspend  fun userProfileSuspend(vm: ProfileViewModel, headerType: String, userId: String) {
    // Both assignments need the main thread. Active observers see the result, then null.
    vm.userProfile.value = vm.repository.safeApiCall {
        vm.repository.getUserProfile(headerType, userId)
    }
    // Reset the result once it has been delivered to observers
    vm.userProfile.value = null
}
