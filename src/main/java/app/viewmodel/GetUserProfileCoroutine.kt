package app.viewmodel

suspend fun getUserProfile(viewModel: LoginViewModel2, username: String, password: String) {
    viewModel.userProfileResult.value = viewModel.repository.safeApiCall {
        viewModel.repository.getUserProfile(username,password)
    }
    // Resetting to null keeps a later observer from receiving this response again.
    viewModel.userProfileResult.value = null
}
