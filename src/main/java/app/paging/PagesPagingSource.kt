/*
 * Pages through a page list from PageListRepository at apiUrl, 20 per request, and turns each
 * returned entry into a PageNode. Each successful page's raw entries are first passed to the
 * PageActionListener. A network failure on page 1 asks the listener to show its empty state. Each
 * load writes the page number and size into the caller's queryMap before the call.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.callbacks.PageActionListener
import app.listeners.PageNode
import app.network.api.ApiResult
import app.repository.PageListRepository
import app.repository.getPaginatedPages

class PagesPagingSource(
    private val repository: PageListRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val view: PageActionListener
) : PagingSource<Int, PageNode>() {
    /**
     * Refresh always restarts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, PageNode>): Int? {
        return 1
    }


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PageNode> {
        return try {
            val page = params.key ?: 1
            // Overwrites per_page and page in the shared map in place.
            queryMap.put("per_page", 20)
            queryMap.put("page", page)

            val response = repository.safeApiCall {
                repository.getPaginatedPages(
                    apiUrl,
                    queryMap
                )
            }

            when (response) {
                is ApiResult.Success -> {
                    // The listener gets the unconverted list on every successful page, including
                    // an empty one.
                    view.addPages(response.value)
                    var data = ArrayList<PageNode>()
                    response.value.forEach {
                        data.add(
                            PageNode().apply {
                                // There is no fallback to another field here, so a null title or
                                // rendered text leaves label null.
                                label = it.title?.rendered
                                value = it.id.toString()
                                // url holds the parent id as text.
                                url = it.parent.toString()
                            }
                        )
                    }
                    // 20 entries on page 1 give nextKey 2. Fewer than 20 end the list.
                    LoadResult.Page(
                        data = data,
                        prevKey = if (page == 1) null else page - 1,
                        nextKey = if (response.value.isNotEmpty() && response.value.size >= 20) page + 1 else null
                    )
                }
                is ApiResult.Failure -> {
                    // Only a network error on the first page shows the empty state. Other failures
                    // only return the error.
                    if (response.isNetworkError) {
                        if (page == 1) {
                            view.showEmptyState()
                        }
                    }
                    LoadResult.Error(Exception("Please try again later"))
                }
                else -> LoadResult.Error(Exception("Please try again later"))
            }
        } catch (e: Exception) {
            // Any thrown exception becomes the error result.
            LoadResult.Error(e)
        }
    }
}
