/*
 * Fetches products related to productId through safeApiCall and publishes the result to
 * attributesState.
 */
package app.viewmodel

suspend fun getRelatedProducts(viewModel: ProductViewModel, productId: String) {
    viewModel.attributesState.value = viewModel.repository.safeApiCall {
        viewModel.repository.getRelatedProducts(productId)
    }
}
