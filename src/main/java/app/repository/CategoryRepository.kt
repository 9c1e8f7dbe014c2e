package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Category repository: blog categories and custom category pages. CustomPageListFetch uses the
 * public apiInterface directly, so keep it a val.
 */
class CategoryRepository(val apiInterface: ApiService) : BaseRepository() {

    /**
     * Sends the url with buildHeaders() and no token, inside safeApiCall.
     */
    suspend fun getAllBlogCategories(url: String) = safeApiCall {
        apiInterface.getBlogCategories(url, buildHeaders())
    }
}
