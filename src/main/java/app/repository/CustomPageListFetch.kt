/*
 * Loads custom pages by url through CategoryRepository's public apiInterface and its no-argument
 * buildHeaders(), with no safeApiCall wrapper, so anything the call throws reaches the caller.
 */
package app.repository

import com.lantaren.app877.network.models.customApi.pages.CustomPageList

class CustomPageListFetch(
    private val repository: CategoryRepository,
    private val endpoint: String
) {
    /**
     * Returns the getCustomPagesByUrl response for the given endpoint.
     */
    suspend operator fun invoke(): CustomPageList {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getCustomPagesByUrl(endpoint, headers)
    }
}
