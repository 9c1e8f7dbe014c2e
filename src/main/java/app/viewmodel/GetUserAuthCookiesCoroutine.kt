package app.viewmodel

suspend fun getUserAuthCookies(viewModel: LoginViewModel2, username: String, password: String) {
    viewModel.authCookiesResult.value = viewModel.repository.safeApiCall {
        viewModel.repository.getAuthCookies(username,password)
    }
    // Clearing after delivery keeps re-attaching observers from replaying a stale login result, so
    // observers must handle null.
    viewModel.authCookiesResult.value = null
}
