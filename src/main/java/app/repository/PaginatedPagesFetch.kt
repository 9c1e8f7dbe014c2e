/*
 * Fetches one set of pages: invoke sends the endpoint, no-argument buildHeaders() and the
 * getParams map to getPages, from a new instance made by each getPaginatedPages call.
 */
package app.repository

import com.lantaren.app877.network.models.pagesData.PagesData
import java.util.HashMap

class PaginatedPagesFetch(
    private val repository: CustomPageRepository,
    private val endpoint: String,
    private val getParams: HashMap<String, Any>
) {
    suspend operator fun invoke(): PagesData {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getPages(endpoint, headers, getParams)
    }
}
