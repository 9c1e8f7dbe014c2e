/*
 * Sends a password change request through safeApiCall on the profile view model's scope. The
 * ApiResult it returns is published to changePasswordResult.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.repository.PasswordChangeCall
import kotlinx.coroutines.launch
import java.util.HashMap

fun ProfileViewModel.profileChangePassword(
    oldPassword: String,
    newPassword: String,
    params: HashMap<String, String>
) {
    viewModelScope.launch {
        // The old and new passwords and the extra params go to PasswordChangeCall unchanged.
        changePasswordResult.value =
            repository.safeApiCall { PasswordChangeCall(repository, oldPassword, newPassword, params)() }
    }
}
