/*
 * Holds the detail screen's state: page details, post details, one custom post and a paged stream
 * of related posts. Each fetch launches in viewModelScope, which runs on the main thread, so
 * results can be assigned straight to the LiveData fields. The related-post pager reads apiUrl,
 * queryMap and excludedPostId only when it builds a paging source. These must therefore be set
 * before the flow is first collected or refreshed.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.network.api.ApiResult
import app.paging.RelatedPostPagingSource
import app.repository.DetailsRepository
import app.repository.getCustomApiData
import com.lantaren.app877.network.models.pageDetailResponse.PageDetailResponse
import com.lantaren.app877.network.models.postDetailResponse.PostDetailResponse
import com.lantaren.app877.network.models.postDetailResponse.PostDetailResponseItem
import kotlinx.coroutines.launch

class DetailsViewModel(val repository: DetailsRepository) : ViewModel() {
    var excludedPostId = 0

    var apiUrl =""

    val pageDetails = MutableLiveData<ApiResult<PageDetailResponse>>()
    val postDetails = MutableLiveData<ApiResult<PostDetailResponse>>()

    /** Related posts */
    var queryMap = HashMap<String,Any>()
    /**
     * The factory lambda reads the current property values on each call, so a source created after
     * invalidation uses updated filters. cachedIn keeps loaded pages until the ViewModel is
     * cleared.
     */
    val posts = Pager(config = PagingConfig(pageSize = 10),pagingSourceFactory = {
        RelatedPostPagingSource(repository,apiUrl,queryMap,excludedPostId) }).flow
        .cachedIn(viewModelScope)

    val postDetailItem = MutableLiveData<ApiResult<PostDetailResponseItem>>()

    fun pageDetailsFetch(url: String, pageId: String, pageTitle: String) = getPageDetails(url, pageId, pageTitle)

    fun blogPostsFetch(url: String, params: HashMap<String, Any>) = getPostDetails(url, params)

    /** A custom post: the url already carries its parameters. */
    fun customPostsFetch(url: String) = viewModelScope.launch {
        postDetailItem.value = repository.safeApiCall { repository.getCustomApiData(url) }
    }
}
