/*
 * Fetches a custom page list: each invoke takes the repository's apiInterface and no-argument
 * buildHeaders(), then returns getCustomPages for the endpoint.
 */
package app.repository

import com.lantaren.app877.network.models.customApi.pages.CustomPageList

class BlogCategoriesFetch(
    private val repository: CustomPageRepository,
    private val endpoint: String
) {
    suspend operator fun invoke(): CustomPageList {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getCustomPages(endpoint, headers)
    }
}
