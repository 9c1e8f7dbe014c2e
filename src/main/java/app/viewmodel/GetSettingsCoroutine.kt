/*
 * Fetches settings with requestKey and publishes the repository's result to settingsState.
 */
package app.viewmodel

suspend fun getSettings(viewModel: AppInitViewModel, requestKey: String) {
    viewModel.settingsState.value = viewModel.repository.getSettings(requestKey)
}
