package app.repository

class ProductFilterFetch(
    private val repository: ProductListRepository,
    private val endpoint: String
) {
    /**
     * Headers are rebuilt per call, and the filter list comes back untyped.
     */
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getFilterList(endpoint, headers)
    }
}
