package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Active observers get the profile, then null; treat null as no update.
 */
fun CheckoutViewModel.getUserProfile(url: String, params: String) = viewModelScope.launch {
    userProfile.value = repository.getUserProfile(url, params)
    // Reset so the result is delivered only once
    userProfile.value = null
}
