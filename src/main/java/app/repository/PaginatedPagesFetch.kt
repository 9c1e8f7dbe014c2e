package app.repository

import java.util.HashMap

class PaginatedPagesFetch(
    private val repository: CustomPageRepository,
    private val endpoint: String,
    private val getParams: HashMap<String, Any>
) {
    /**
     * The caller's map is stored, not copied, so edits made before invoke change the query.
     */
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getPages(endpoint, headers, getParams)
    }
}
