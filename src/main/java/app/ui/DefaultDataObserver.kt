/*
 * Observer that passes a successful result's value, cast to DefaultData, to the launch fragment;
 * any other result only stops the fragment's pull-to-refresh spinner and prints a marker line.
 */
package app.ui

import androidx.lifecycle.Observer
import app.utils.Logger
import app.network.api.ApiResult
import com.lantaren.app877.network.models.defaultData.DefaultData

class DefaultDataObserver(
    private val owner: LaunchFragment
) : Observer<ApiResult<*>?> {

    override fun onChanged(t: ApiResult<*>?) {
        t?.let { result ->
            when (result) {
                is ApiResult.Success<*> -> {
                    Logger.isLoggingEnabled = false
                    // The cast throws if a success carries anything other than DefaultData.
                    val data = result.value as DefaultData
                    owner.handleDefaultData(data)
                }
                else -> {
                    owner.binding.swipeRefresh.isRefreshing = false
                    println("-----------DefaultError------------")
                }
            }
        }
    }
}
