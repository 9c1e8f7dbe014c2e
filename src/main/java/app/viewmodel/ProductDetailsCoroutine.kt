/*
 * Fetches product details by id through safeApiCall into productState.
 */
package app.viewmodel

suspend fun ProductViewModel.productDetailsCoroutine(
        productId: String
) {
        productState.value = repository.safeApiCall {
                repository.getProductDetails(productId)
        }
}
