/*
 * Reacts to the default-data result for the splash screen. On success it turns off logging and
 * hands the data to the fragment's onDefaultData; any other result replaces the screen with
 * LaunchFragment.
 */
package app.ui

import androidx.lifecycle.Observer
import app.utils.Logger
import app.network.api.ApiResult
import com.lantaren.app877.network.models.defaultData.DefaultData

class DefaultDataObserver3(private val fragment: SplashFragment) : Observer<ApiResult<DefaultData>?> {

    override fun onChanged(result: ApiResult<DefaultData>?) {
        // Null emissions are ignored and leave the screen unchanged.
        if (result == null) return

        when (result) {
            is ApiResult.Success -> {
                Logger.isLoggingEnabled = false
                fragment.onDefaultData(result.value)
            }

            else -> {
                fragment.replaceFragment(LaunchFragment())
            }
        }
    }
}
