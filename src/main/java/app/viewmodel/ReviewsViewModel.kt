package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import app.network.api.ApiResult
import app.paging.ReviewsPagingSource
import app.repository.ReviewsRepository
import app.repository.getReviewRating
import com.lantaren.app877.network.models.reviewRating.ReviewRatingData
import com.lantaren.app877.network.models.submitReview.SubmitReviewData

/**
 * A product's star ratings, its reviews page by page, and submitting a review.
 */
class ReviewsViewModel(val repository: ReviewsRepository) : ViewModel() {
    var apiUrl = ""
    var params: MutableMap<String, Any> = HashMap()
    val reviews = MutableLiveData<ApiResult<ReviewRatingData>>()
    val submitResult = MutableLiveData<ApiResult<SubmitReviewData>>()

    /**
     * Each collection (each time the reviews screen shows them) builds a paging source, reading
     * apiUrl and params then: not cached, so a review just written is among them.
     */
    val pagedReviews = Pager(PagingConfig(pageSize = 20)) {
        ReviewsPagingSource(repository, apiUrl, HashMap(params))
    }.flow

    suspend fun fetchStarRatings(url: String, query: MutableMap<String, Int>) {
        reviews.value = repository.safeApiCall { repository.getReviewRating(url, HashMap(query)) }
    }
}
