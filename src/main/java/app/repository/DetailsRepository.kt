/*
 * Fetches page, post and related-post content from ApiService, each time with headers from
 * buildHeaders called without an identifier and the request wrapped in the inherited safeApiCall.
 * Only getPageDetails assembles its own query; the post and related-post calls pass the caller's
 * map through unchanged.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiResult
import app.network.api.ApiService
import com.lantaren.app877.network.models.pageDetailResponse.PageDetailResponse
import com.lantaren.app877.network.models.postDetailResponse.PostDetailResponse
import com.lantaren.app877.network.models.postsData.PostsData

class DetailsRepository(
    val apiInterface: ApiService
) : BaseRepository() {

    suspend fun getPageDetails(
        baseUrl: String,
        pageId: String,
        post: String
    ): ApiResult<PageDetailResponse> {

        val additionalHeadersMap = buildHeaders()

        // LinkedHashMap iterates in insertion order, so the keys stay include[], page_id, then
        // page_title, and pageId fills both of the first two; pageId "12" with post "" gives
        // include[]=12 and page_id=12.
        val queryMap = LinkedHashMap<String, String>().apply {
            this["include[]"] = pageId
            this["page_id"] = pageId
            // An empty post leaves page_title out rather than sending it blank.
            if (post.isNotEmpty()) {
                this["page_title"] = post
            }

        }
        return safeApiCall { apiInterface.getPageDetail(baseUrl, additionalHeadersMap, queryMap) }
    }

    suspend fun getPostDetails(
        baseUrl: String,
        postModel: HashMap<String, Any>
    ): ApiResult<PostDetailResponse> {

        val additionalHeadersMap = buildHeaders()

        return safeApiCall { apiInterface.getPostDetail(baseUrl, additionalHeadersMap, postModel) }
    }

    suspend fun getRelatedPosts(
        baseUrl: String,
        relatedPostsModel: HashMap<String, Any>
    ): ApiResult<PostsData> {
        val additionalHeadersMap = buildHeaders()
        return safeApiCall { apiInterface.getPostsByQuery(baseUrl, additionalHeadersMap, relatedPostsModel) }
    }
}
