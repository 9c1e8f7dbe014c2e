/*
 * Publishes the auth cookie result, then sets it to null. Active observers get the result first,
 * and the stored value ends as null.
 */
package app.viewmodel

suspend fun getUserAuthCookies(viewModel: LoginViewModel, username: String, password: String) {
    viewModel._authCookiesResult.value = viewModel.repository.getUserAuthCookies(username, password)
    viewModel._authCookiesResult.value = null
}
