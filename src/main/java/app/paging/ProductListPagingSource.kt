package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.exceptions.NoNetworkException
import app.filters.FilterItem
import app.listeners.LoadStateListener
import app.model.ItemPosition
import app.network.api.ApiResult
import app.repository.PostListFetchPostsLambda
import app.repository.PostListRepository
import app.utils.Logger

/**
 * A post list from [apiUrl] with [queryMap], 20 a page, one-based; [listener], when given, is told
 * of each loaded page and of an empty first page.
 */
class ProductListPagingSource(
    private val repository: PostListRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val listener: LoadStateListener? = null
) : PagingSource<Int, ItemPosition>() {

    override fun getRefreshKey(state: PagingState<Int, ItemPosition>): Int? = 1

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ItemPosition> {
        val page = params.key ?: 1
        queryMap["per_page"] = 20
        queryMap["page"] = page
        return when (val response = repository.safeApiCall { PostListFetchPostsLambda(repository, apiUrl, queryMap)() }) {
            is ApiResult.Success -> {
                val posts = response.value
                if (page == 1 && posts.isEmpty()) listener?.onPostsEmpty()
                listener?.onDataLoaded()
                LoadResult.Page(
                    data = posts.mapIndexed { i, post ->
                        ItemPosition((page - 1) * 20 + i, post.id.toString()).apply {
                            title = Logger.parseHtml(post.title.rendered)
                            url = post.link
                            image = post.featured_image_src
                            date = post.date
                            authorName = post._embedded?.author?.firstOrNull()?.name ?: ""
                            excerpt = Logger.parseHtml(post.excerpt?.rendered)
                            content = post.content.rendered ?: ""
                            val terms = post._embedded?.wp_term.orEmpty().flatten()
                            categories = terms.filter { it.taxonomy == "category" }
                                .mapTo(ArrayList()) { FilterItem().apply { id = it.id.toString(); name = it.name } }
                            tags = terms.filter { it.taxonomy == "post_tag" }
                                .mapTo(ArrayList()) { FilterItem().apply { id = it.id.toString(); name = it.name } }
                        }
                    },
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (posts.size >= 20) page + 1 else null
                )
            }
            is ApiResult.Failure ->
                LoadResult.Error(if (response.isNetworkError) NoNetworkException() else Exception("Please try again later"))
        }
    }
}
