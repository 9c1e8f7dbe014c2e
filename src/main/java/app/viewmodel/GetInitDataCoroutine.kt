/*
 * Fetches init data with requestKey and publishes the repository's result to initState.
 */
package app.viewmodel

suspend fun getInitData(viewModel: AppInitViewModel, requestKey: String) {
    viewModel.initState.value = viewModel.repository.getInitData(requestKey)
}
