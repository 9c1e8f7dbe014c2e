package app.repository

class BlogCategoriesFetch(
    private val repository: CustomPageRepository,
    private val endpoint: String
) {
    /**
     * Despite the class name, this calls getCustomPages with the given endpoint.
     */
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getCustomPages(endpoint, headers)
    }
}
