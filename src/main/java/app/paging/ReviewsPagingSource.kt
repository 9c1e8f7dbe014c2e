package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.network.api.ApiResult
import app.repository.ReviewsRepository
import app.repository.getAllReviews
import com.lantaren.app877.network.models.reviews.ReviewDataItem

/**
 * A product's reviews, 20 a page, one-based.
 */
class ReviewsPagingSource(
    private val repository: ReviewsRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>
) : PagingSource<Int, ReviewDataItem>() {

    override fun getRefreshKey(state: PagingState<Int, ReviewDataItem>): Int? = 1

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ReviewDataItem> {
        val page = params.key ?: 1
        queryMap["per_page"] = 20
        queryMap["page"] = page
        return when (val response = repository.safeApiCall { repository.getAllReviews(apiUrl, queryMap) }) {
            is ApiResult.Success -> LoadResult.Page(
                data = response.value,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (response.value.size >= 20) page + 1 else null
            )
            is ApiResult.Failure -> LoadResult.Error(Exception("Please try again later"))
        }
    }
}
