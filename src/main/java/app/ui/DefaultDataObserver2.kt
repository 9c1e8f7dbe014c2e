/*
 * Reacts to the first default-data result for GettingStartedFragment and ignores null emissions. A
 * success hands the DefaultData to fragment.handleDefaultData. A network failure shows the
 * progress bar, then retries through AppInitViewModel when the device is online, or loads the
 * stored copy from ApiData when it is offline. Any other failure shows a generic error and hides
 * the progress bar. The fragment's binding and viewModel are cast to GettingStartedBinding and
 * AppInitViewModel, so a mismatch throws ClassCastException.
 */
package app.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import app.network.api.ApiResult
import app.utils.AppUtils
import app.utils.Logger
import app.utils.hide
import app.utils.showMessage
import app.viewmodel.AppInitViewModel
import com.lantaren.app877.databinding.GettingStartedBinding
import kotlinx.coroutines.launch

class DefaultDataObserver2(private val fragment: GettingStartedFragment) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        value?.let {
            when (it) {
                is ApiResult.Success<*> -> {
                    // The cast throws ClassCastException if the success payload is not
                    // DefaultData.
                    fragment.handleDefaultData(it.value as DefaultData)
                }

                is ApiResult.Failure -> {
                    if (it.isNetworkError) {
                        (fragment.binding as GettingStartedBinding).progressBar.visibility = View.VISIBLE
                        // Connectivity decides the path: online retries the request, offline reads
                        // the stored default data.
                        if (AppUtils.isNetworkAvailable(fragment.requireContext())) {
                            val viewModel = fragment.viewModel as AppInitViewModel
                            val url = Logger.wpApiUrl + "/api/wc/default"
                            // The retry result arrives on defaultDataRefresh and goes to
                            // DetailsDataObserver, which never retries again.
                            viewModel.getDefaultDataV1(url)
                            (fragment.viewModel as AppInitViewModel).defaultDataRefresh.observe(
                                fragment.viewLifecycleOwner,
                                DetailsDataObserver(fragment)
                            )
                        } else {
                            // Offline: fall back to the locally stored default data
                            if (ApiData.instance == null) {
                                // Creates the shared ApiData instance first if none exists, before
                                // the stored data is read below.
                                ApiData.instance = ApiData()
                            }
                            ApiData.run {
                                val defaultData = getDefaultData(fragment.requireContext())
                                fragment.handleDefaultData(defaultData)
                            }
                        }
                    } else {
                        // Failures that are not network errors are not retried; the user sees only
                        // a generic error.
                        fragment.showMessage(fragment.getString(R.string.some_error_occured))
                        (fragment.binding as GettingStartedBinding).progressBar.hide()
                    }
                }
            }
        }
    }
}
