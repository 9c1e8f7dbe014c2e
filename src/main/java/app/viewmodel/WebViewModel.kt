/*
 * Holds the result of the custom API webview request as LiveData. An extension function fills it.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.WebviewRepository
import com.lantaren.app877.network.models.customApi.webview.CustomApiWebview

class WebViewModel (val repository: WebviewRepository) : ViewModel() {

    private val _customApiWebview = MutableLiveData<ApiResult<CustomApiWebview>?>()
    /**
     * Exposed as MutableLiveData, so code outside the class can set or clear the result directly.
     */
    val customApiWebview: MutableLiveData<ApiResult<CustomApiWebview>?> = _customApiWebview
}
