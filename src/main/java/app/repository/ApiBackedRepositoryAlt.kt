package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Home repository: the async dashboard and the signed-in user's profile.
 */
class ApiBackedRepositoryAlt(val api: ApiService) : BaseRepository() {

    suspend fun getHomeDashboard(path: String) = HomeAsyncDashboardLambda(this, path)()

    suspend fun getHomeUserProfile(path: String, userId: String) = HomeUserProfileLambda(this, path, userId)()
}
