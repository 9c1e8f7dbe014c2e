/*
 * Fetches productId's variations through safeApiCall and publishes the result to variationsState.
 */
package app.viewmodel

suspend fun getProductVariations(viewModel: ProductViewModel, productId: String) {
    viewModel.variationsState.value = viewModel.repository.safeApiCall {
        viewModel.repository.getProductVariations(productId)
    }
}
