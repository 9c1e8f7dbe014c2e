/*
 * On a successful settings result, saves the value as JSON through ApiData, creating the instance
 * first if needed, then runs onSuccess. Any other result replaces the owner with LaunchFragment.
 */
package app.ui

import androidx.lifecycle.Observer
import app.network.api.ApiResult
import com.lantaren.app877.network.ApiData
import com.google.gson.Gson

class SettingsResultObserver(
    private val owner: SplashFragment,
    private val onSuccess: () -> Unit
) : Observer<ApiResult<Any>> {
    override fun onChanged(res: ApiResult<Any>) {
        if (res is ApiResult.Success) {
            if (ApiData.instance == null) ApiData.instance = ApiData()
            ApiData.saveSettingsData(owner.requireContext(), Gson().toJson(res.value))
            onSuccess()
        } else {
            owner.replaceFragment(LaunchFragment())
        }
    }
}
