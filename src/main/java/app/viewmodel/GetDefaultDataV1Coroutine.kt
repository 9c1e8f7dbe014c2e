package app.viewmodel

/**
 * Call from the main thread, because assigning LiveData.value anywhere else throws.
 */
suspend fun getDefaultDataV1(viewModel: AppInitViewModel, requestKey: String) {
    // Same repository request as getDefaultDataV2, published to a separate LiveData
    viewModel.defaultDataRefresh.value = viewModel.repository.getDefaultData(requestKey)
}
