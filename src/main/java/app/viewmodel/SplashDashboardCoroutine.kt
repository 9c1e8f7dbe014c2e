/*
 * Loads the dashboard with token. Only on ApiResult.Success does it create the ApiData instance if
 * missing and save the data with the application context; any other result is ignored.
 */
package app.viewmodel

import app.network.api.ApiResult
import com.lantaren.app877.network.ApiData

suspend fun AppInitViewModel.splashDashboardCoroutine(
        token: String
) {
        val dashboardData = repository.getAsyncDashboard(token)
        if (dashboardData is ApiResult.Success) {
                ApiData.instance?:run {
                        ApiData.instance = ApiData()
                }
                ApiData.saveDashboardData(getApplication(), dashboardData.value)
        }
}
