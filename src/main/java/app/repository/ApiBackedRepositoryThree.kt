package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Splash repository: default data, init data, settings and the async dashboard.
 */
class ApiBackedRepositoryThree(val api: ApiService) : BaseRepository() {

    /**
     * All four calls share one pattern: the url plus buildHeaders(), without a token, wrapped in
     * safeApiCall.
     */
    suspend fun getDefaultData(url: String) = safeApiCall {
        api.getDefaultData(url, buildHeaders())
    }

    suspend fun getInitData(url: String) = safeApiCall {
        api.getInit(url, buildHeaders())
    }

    suspend fun getAsyncDashboard(url: String) = safeApiCall {
        api.getDashboard(url, buildHeaders())
    }

    suspend fun getSettings(url: String) = safeApiCall { SplashAppSettingsLambda(this, url)() }
}
