/*
 * Fetches rewards data for ProductDetailsRepository.getRewardsAndPoints, which makes one instance
 * per call with the given url and invokes it at once.
 */
package app.repository

import com.lantaren.app877.network.models.rewards.RewardsData

class RewardsAndPointsFetch(
    private val repository: ProductDetailsRepository,
    private val endpoint: String
) {
    /**
     * Headers are rebuilt on every invocation.
     */
    suspend operator fun invoke(): RewardsData {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getRewards(endpoint, headers)
    }
}
