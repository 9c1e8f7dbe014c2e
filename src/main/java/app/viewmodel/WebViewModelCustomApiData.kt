/*
 * Fetches custom webview API data for a language on the view model's scope. The fetch is invoked
 * inside safeApiCall, and its ApiResult replaces customApiWebview.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.repository.WebviewCustomApiFetch
import kotlinx.coroutines.launch

fun WebViewModel.getCustomApiData(appLang:String) {
    viewModelScope.launch {
        customApiWebview.value =
            repository.safeApiCall {
                WebviewCustomApiFetch(
                    repository, appLang
                )()
            }
    }
}
