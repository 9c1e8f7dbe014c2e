package app.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * The block the caller launches in viewModelScope.
 */
fun ForgotPasswordCoroutine(viewModel: ForgotPasswordViewModel, str: String, str2: String): suspend CoroutineScope.() -> Unit = {
        // Active observers get the response then null, while later ones see only null.
        viewModel.forgotPasswordResult.value = viewModel.repository.forgotPassword(str, str2)
        // Clear the result right after it has been posted
        viewModel.forgotPasswordResult.value = null
}
