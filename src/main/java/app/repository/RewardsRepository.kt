package app.repository

import app.base.BaseRepository
import app.network.api.ApiService
import com.lantaren.app877.network.models.rewards.EffectiveRewardsDiscountModel

class RewardsRepository(private val api: ApiService) : BaseRepository() {


    suspend fun getEffectiveDiscount(
        baseUrl: String,
        effectiveRewardsDiscountModel: EffectiveRewardsDiscountModel
    ): Any {

        val additionalHeadersMap = buildHeaders()

        return api.getEffectiveRewardsDiscount(
            baseUrl,
            additionalHeadersMap,
            effectiveRewardsDiscountModel
        )
    }

    /**
     * Takes only the base URL, so the request goes out with the default headers and no payload.
     */
    suspend fun getRewardsAndPoints(baseUrl: String): Any {
        val additionalHeadersMap = buildHeaders()
        return api.getRewards(baseUrl, additionalHeadersMap)
    }
}
