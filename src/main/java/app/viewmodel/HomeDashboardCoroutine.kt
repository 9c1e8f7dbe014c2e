/*
 * Fetches the dashboard with token through safeApiCall into dashboardData.
 */
package app.viewmodel

suspend fun HomeViewModel.homeDashboardCoroutine(
        token: String
) {
        dashboardData.value = repository.safeApiCall {
                repository.getHomeDashboard(token)
        }
}
