/*
 * On an ApiResult.Success, serializes its value to JSON with Gson, stores it as settings data
 * through ApiData, then calls onSuccess.
 */
package app.ui

import androidx.lifecycle.Observer
import app.network.api.ApiResult
import com.lantaren.app877.network.ApiData
import com.google.gson.Gson

class SaveResultObserver(
    val owner: LaunchFragment,
    val onSuccess: () -> Unit
) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        val result = data
        if (result is ApiResult.Success<*>) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            ApiData.saveSettingsData(
                owner.requireContext(),
                Gson().toJson(result.value)
            )
            onSuccess()
            return
        }
        // Any other value only stops the owner's swipe-refresh spinner.
        owner.binding.swipeRefresh.setRefreshing(false)
    }
}
