/*
 * Runs a UserDeletionCall built from the user id, password and authorization, and publishes its
 * wrapped result to deleteUserResult.
 */
package app.viewmodel

import app.repository.UserDeletionCall

 suspend fun deleteUserSuspend(vm: ProfileViewModel,
userId: String, authorization: String, password: String) {
    vm.deleteUserResult.value = vm.repository.safeApiCall {
        UserDeletionCall(vm.repository, userId, password, authorization)()
    }
}
