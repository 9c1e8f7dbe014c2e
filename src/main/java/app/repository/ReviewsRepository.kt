package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class ReviewsRepository(
    private val apiInterface: ApiService
) : BaseRepository() {
    suspend fun submitReview(
        baseUrl: String,
        submitReview: HashMap<String, Any>
    ): Any {

        val additionalHeadersMap = buildHeaders()
        // This call takes the review map before the headers, the reverse of the other calls.
        return apiInterface.submitReview(baseUrl, submitReview, additionalHeadersMap)
    }
}
