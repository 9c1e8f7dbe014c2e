/*
 * Posts a review map through ApiService, with headers from buildHeaders and the call wrapped in
 * safeApiCall.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiResult
import app.network.api.ApiService
import com.lantaren.app877.network.models.submitReview.SubmitReviewData

class ReviewsRepository(
    val apiInterface: ApiService
) : BaseRepository() {
    suspend fun submitReview(
        baseUrl: String,
        submitReview: HashMap<String, Any>
    ): ApiResult<SubmitReviewData> {

        val additionalHeadersMap = buildHeaders()
        // The service takes the body before the headers here, unlike the other calls.
        return safeApiCall { apiInterface.submitReview(baseUrl, submitReview, additionalHeadersMap) }
    }
}
