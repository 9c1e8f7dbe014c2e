package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Category repository: blog categories.
 */
class CategoryRepository(
    private val apiService: ApiService
) : BaseRepository() {

    /**
     * Sends the url with getHeaders() and no token, inside safeApiCall.
     */
    suspend fun getAllBlogCategories(url: String) = safeApiCall {
        apiService.getAllBlogCategories(url, getHeaders())
    }
}
