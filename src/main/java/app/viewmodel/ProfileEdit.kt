/*
 * Sends profile edits with token and params to the repository and publishes the returned result to
 * userProfile.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.HashMap

fun AdditionalFieldViewModel.editProfile(url: String, token: String, params: HashMap<String,Any>) = viewModelScope.launch {
    userProfile.value = repository.editUserProfile(url, token, params)
}
