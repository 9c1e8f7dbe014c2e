/*
 * Publishes the user profile result, then clears it to null. Observers attached later receive
 * null, not the old result.
 */
package app.viewmodel

suspend fun getUserProfile(viewModel: LoginViewModel, username: String, password: String) {
    viewModel._userProfileResult.value = viewModel.repository.getUserProfile(username, password)
    viewModel._userProfileResult.value = null
}
