package app.viewmodel

import app.base.BaseRepository

suspend fun HomeViewModel.homeDashboardCoroutine(
        token: String
) {
        // Assigning LiveData.value needs the main thread, so this must be called from a
        // main-dispatched coroutine.
        dashboardData.value = BaseRepository.safeApiCall {
                repository.getHomeDashboard(token)
        }
}
