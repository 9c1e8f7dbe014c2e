/*
 * Fetches the async dashboard through the repository's safeApiCall and, only on ApiResult.Success,
 * saves it through ApiData using the view model's context; any other result is dropped.
 */
package app.viewmodel

import app.network.api.ApiResult
import app.repository.getAsyncDashboard
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.DashboardData

 suspend fun asyncDashboardSuspend(vm: DefaultErrorViewModel, authorization: String) {
    val response = vm.repository.safeApiCall {
        vm.repository.getAsyncDashboard(authorization)
    }
    when (response) {
        is ApiResult.Success -> {
            // Creates the shared ApiData instance if there is none yet, before the data is saved.
            if (ApiData.instance == null)
                ApiData.instance = ApiData()

            ApiData.saveDashboardData(vm.context, response.value as DashboardData)
        }
        else -> {}
    }
}
