/*
 * Fetches rewards data from ApiService: the discounts for an EffectiveRewardsDiscountModel, and
 * the rewards and points summary. Both methods build headers with buildHeaders() and no id, then
 * return the ApiResult of safeApiCall.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiResult
import app.network.api.ApiService
import com.lantaren.app877.network.models.rewards.EffectiveRewardsDiscountModel
import com.lantaren.app877.network.models.rewards.RewardDiscountModel
import com.lantaren.app877.network.models.rewards.RewardsData

/**
 * Rewards repository. Holds its service as a public api property, like ApiRepositoryOne.
 */
class ApiRepositoryTwo(val api: ApiService): BaseRepository() {


    suspend fun getEffectiveDiscount(
        baseUrl: String,
        effectiveRewardsDiscountModel: EffectiveRewardsDiscountModel
    ): ApiResult<List<RewardDiscountModel>> {

        // Built before safeApiCall, so buildHeaders runs outside the wrapped block.
        val additionalHeadersMap = buildHeaders()

        return safeApiCall {
            // The model is forwarded as given; no fields are checked here.
            api.getEffectiveRewardsDiscount(
                baseUrl,
                additionalHeadersMap,
                effectiveRewardsDiscountModel
            )
        }
    }

    suspend fun getRewardsAndPoints(baseUrl: String): ApiResult<RewardsData> {
        val additionalHeadersMap = buildHeaders()
        return safeApiCall { api.getRewards(baseUrl, additionalHeadersMap) }
    }
}
