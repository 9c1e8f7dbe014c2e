/*
 * Loads product filters: invoke sends the endpoint with ProductListRepository's no-argument
 * buildHeaders() to getFilters and returns the list of filter responses.
 */
package app.repository

import com.lantaren.app877.network.models.filterSort.FilterResponse

class ProductFilterFetch(
    private val repository: ProductListRepository,
    private val endpoint: String
) {
    suspend operator fun invoke(): List<FilterResponse> {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getFilters(endpoint, headers)
    }
}
