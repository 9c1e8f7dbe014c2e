package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun ForgotPasswordCoroutine(viewModel: ForgotPasswordViewModel, str: String, str2: String) {
    viewModel.viewModelScope.launch {
        // Active observers get the response then null, while later ones see only null.
        viewModel.forgotPasswordResponse.value = viewModel.repository.forgotPassword(str, str2)
        // Clear the result right after it has been posted
        viewModel.forgotPasswordResponse.value = null
    }
}
