package app.repository

import java.util.HashMap

class CustomSearchFetch(
    private val repository: CustomSearchRepository,
    private val endpoint: String,
    private val queryParams: HashMap<String, Any>
) {
    /**
     * The queryParams map is held by reference, and the headers are rebuilt on each invoke.
     */
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.fetchCustomSearchData(endpoint, headers, queryParams)
    }
}
