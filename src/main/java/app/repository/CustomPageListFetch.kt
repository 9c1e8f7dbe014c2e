package app.repository

class CustomPageListFetch(
    private val repository: CategoryRepository,
    private val endpoint: String
) {
    /**
     * The result is untyped Any, so callers must cast the getCustomPagesByUrl response.
     */
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getCustomPagesByUrl(endpoint, headers)
    }
}
