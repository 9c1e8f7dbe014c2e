/*
 * Launches registration in viewModelScope and posts the repository's result into login for
 * observers.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun RegisterUserCoroutine(viewModel: AdditionalFieldViewModel, str: String, hashMap: HashMap<String, Any>) {
    viewModel.viewModelScope.launch {
        viewModel.login.value = viewModel.repository.registerUser(str, hashMap)
    }
}
