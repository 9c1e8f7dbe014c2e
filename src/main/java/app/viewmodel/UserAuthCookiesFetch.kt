package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Active observers get the result, then null, so they must skip null.
 */
fun AdditionalFieldViewModel.getUserAuthCookies(url: String, params: String) = viewModelScope.launch {
    authCookies.value = repository.getUserAuthCookies(url, params)
    // Reset so the result is delivered only once
    authCookies.value = null
}
