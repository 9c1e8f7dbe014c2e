package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Splash repository: default data, init data and the async dashboard.
 */
class SplashRepository(private val api: ApiService) : BaseRepository() {

    /**
     * All three calls share one pattern: the url plus getHeaders(), without a token, wrapped in
     * safeApiCall.
     */
    suspend fun getDefaultData(url: String) = safeApiCall {
        api.getDefaultData(url, getHeaders())
    }

    suspend fun getInitData(url: String) = safeApiCall {
        api.getInitData(url, getHeaders())
    }

    suspend fun getAsyncDashboard(url: String) = safeApiCall {
        api.getAsyncDashboard(url, getHeaders())
    }
}
