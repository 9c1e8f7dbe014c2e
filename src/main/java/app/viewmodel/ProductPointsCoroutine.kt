/*
 * Fetches a customer's rewards and points through safeApiCall into rewardsState.
 */
package app.viewmodel

suspend fun ProductViewModel.productPointsCoroutine(
        customerId: String
) {
        rewardsState.value = repository.safeApiCall {
                repository.getRewardsAndPoints(customerId)
        }
}
