/*
 * Fetches default data with requestKey and publishes the result to defaultDataState.
 */
package app.viewmodel

suspend fun getDefaultDataV2(viewModel: AppInitViewModel, requestKey: String) {
    viewModel.defaultDataState.value = viewModel.repository.getDefaultData(requestKey)
}
