package app.repository

class WebviewCustomApiFetch(
    private val repository: WebviewRepository,
    private val endpoint: String
) {
    /**
     * Each call rebuilds headers and passes the endpoint unchanged to getCustomApiWebview.
     */
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getCustomApiWebview(endpoint, headers)
    }
}
