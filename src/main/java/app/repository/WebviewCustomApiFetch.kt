/*
 * Fetches webview settings: invoke sends the endpoint with WebviewRepository's no-argument
 * buildHeaders() to getCustomApiWebview and returns its result.
 */
package app.repository

import com.lantaren.app877.network.models.customApi.webview.CustomApiWebview

class WebviewCustomApiFetch(
    private val repository: WebviewRepository,
    private val endpoint: String
) {
    suspend operator fun invoke(): CustomApiWebview {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getCustomApiWebview(endpoint, headers)
    }
}
