/*
 * Handles the retried default-data result. A success passes the DefaultData to the fragment. Any
 * other non-null result shows a try-later message and hides the progress bar, with no further
 * retry.
 */
package app.ui

import androidx.lifecycle.Observer
import app.network.api.ApiResult
import app.utils.hide
import app.utils.showMessage
import com.lantaren.app877.databinding.GettingStartedBinding
import com.lantaren.app877.network.models.defaultData.DefaultData

class DetailsDataObserver(private val fragment: GettingStartedFragment): Observer<Any?> {
    override fun onChanged(value: Any?) {
        value?.let {
            when (it) {
                is ApiResult.Success<*> -> {
                    // Throws if the success payload is not DefaultData.
                    fragment.handleDefaultData(it.value as DefaultData)
                }
                else -> {
                    fragment.showMessage("Please try again later!")
                    (fragment.binding as GettingStartedBinding).progressBar.hide()
                }
            }
        }
    }
}
