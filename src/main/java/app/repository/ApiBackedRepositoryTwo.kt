package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Cart repository: countries lookup and rewards/points.
 */
class CartRepository(private val apiInterface: ApiService) : BaseRepository() {

    /**
     * Each call sends the url with getHeaders() inside safeApiCall, using no user token.
     */
    suspend fun getAllCountries(url: String) = safeApiCall {
        apiInterface.getAllCountries(url, getHeaders())
    }

    suspend fun getRewardsAndPoints(url: String) = safeApiCall {
        apiInterface.getRewardsAndPoints(url, getHeaders())
    }
}
