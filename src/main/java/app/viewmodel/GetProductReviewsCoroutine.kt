/*
 * Fetches reviews for productId with the given query params through safeApiCall, then publishes
 * the result to reviewsState.
 */
package app.viewmodel

suspend fun getProductReviews(viewModel: ProductViewModel, productId: String, params: HashMap<String, Any>) {
    viewModel.reviewsState.value = viewModel.repository.safeApiCall {
        viewModel.repository.getProductReviews(productId, params)
    }
}
