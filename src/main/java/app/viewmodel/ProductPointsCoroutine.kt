package app.viewmodel

import app.base.BaseRepository

suspend fun ProductDetailsViewModel.productPointsCoroutine(
        customerId: String
) {
        // Sets LiveData.value directly, so callers need to run this from a main-dispatched scope
        // such as viewModelScope.
        rewardsState.value = BaseRepository.safeApiCall {
                repository.getRewardsAndPoints(customerId)
        }
}
