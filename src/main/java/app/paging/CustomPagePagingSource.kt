/*
 * Pages through a list from CustomPageRepository at apiUrl, 20 per request, and turns each
 * returned entry into a PageNode. The raw entries of each successful page go to the
 * PageActionListener before they are converted. A network failure on the first page asks the
 * listener to show its empty state. Each load writes the page number into the shared queryMap, so
 * the caller's map keeps the last page requested.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.callbacks.PageActionListener
import app.listeners.PageNode
import app.network.api.ApiResult
import app.repository.CustomPageRepository

class CustomPagePagingSource(
    private val repository: CustomPageRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val pagesView: PageActionListener
) : PagingSource<Int, PageNode>() {
    /**
     * Refresh always starts again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, PageNode>): Int? {
        return 1
    }


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PageNode> {
        return try {
            val page = params.key ?: 1
            // Changes the caller's map in place, overwriting any per_page or page value it held.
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
                    pagesView.addPages(response.value)
                    var data = ArrayList<PageNode>()
                    response.value.forEach {
                        data.add(
                            PageNode().apply {
                                // Uses the rendered title when present. If the title or its
                                // rendered text is null, it falls back to name.
                                label = it.title?.rendered ?: it.name
                                value = it.id.toString()
                                // url holds the parent id as text.
                                url = it.parent.toString()
                            }
                        )
                    }
                    LoadResult.Page(
                        data = data,
                        prevKey = if (page == 1) null else page - 1,
                        nextKey = if (response.value.isNotEmpty() && response.value.size >= 20) page + 1 else null
                    )
                }
                is ApiResult.Failure -> {
                    // Only a network error on page 1 shows the empty state. Server errors, or
                    // failures on later pages, only return the error.
                    if (response.isNetworkError) {
                        if (page == 1) {
                            pagesView.showEmptyState()
                        }
                    }
                    LoadResult.Error(Exception("Please try again later"))
                }
                else -> LoadResult.Error(Exception("Please try again later"))
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
