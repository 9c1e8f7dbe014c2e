package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Cart repository: countries lookup and rewards/points.
 */
class ApiBackedRepositoryTwo(private val apiInterface: ApiService) : BaseRepository() {

    /**
     * Each call sends the url with buildHeaders() inside safeApiCall, using no user token.
     */
    suspend fun getAllCountries(url: String) = safeApiCall {
        apiInterface.getCountries(url, buildHeaders())
    }

    suspend fun getRewardsAndPoints(url: String) = safeApiCall {
        apiInterface.getRewards(url, buildHeaders())
    }
}
