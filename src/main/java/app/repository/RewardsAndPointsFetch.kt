package app.repository

class RewardsAndPointsFetch(
    private val repository: ProductDetailsRepository,
    private val endpoint: String
) {
    /**
     * Headers are rebuilt on every invocation, and the result comes back untyped as Any.
     */
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getRewards(endpoint, headers)
    }
}
