/*
 * Pages through order details from MyOrdersRepository at apiUrl, using the given token, 20 per
 * request, and returns the items as Any. Each load writes per_page and page into the shared
 * queryMap and calls the repository through safeApiCall. It then tells the EmptyStateListener
 * whether to show its empty state. A network failure on the first page yields NoNetworkException,
 * so the UI can tell it apart from other errors.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.callbacks.EmptyStateListener
import app.exceptions.NoNetworkException
import app.network.api.ApiResult
import app.repository.MyOrdersRepository
import app.repository.getOrderDetails

class MyOrdersPagingSource(
    private val repository: MyOrdersRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val token: String,
    private val emptyStateListener: EmptyStateListener
) : PagingSource<Int, Any>() {

    /**
     * Refresh always restarts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return 1
    }


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val page = params.key ?: 1
            // Overwrites the paging keys in the caller's map on every load.
            queryMap.put("per_page", 20)
            queryMap.put("page", page)

            val response = repository.safeApiCall {
                repository.getOrderDetails(
                    apiUrl,
                    token,
                    queryMap
                )
            }

            when (response) {
                is ApiResult.Success -> {
                    // Evaluated for each page loaded, and only an empty first page reports the empty state.
                    if (page == 1 && (response.value == null || response.value.isEmpty())) {
                        emptyStateListener.showEmptyState(true)
                    } else {
                        // Any later page, even an empty one, hides the empty state.
                        emptyStateListener.showEmptyState(false)
                    }
                    var data = ArrayList<Any>()
                    response.value.run {
                        data.addAll(this)
                    }
                    // With 20 orders on page 2, nextKey is 3. With fewer than 20, the list ends.
                    LoadResult.Page(
                        data = data,
                        prevKey = if (page == 1) null else page - 1,
                        nextKey = if (response.value.isNotEmpty() && response.value.size >= 20) page + 1 else null
                    )
                }
                is ApiResult.Failure -> {
                    // Only a first-page failure shows the empty state.
                    if (page == 1) emptyStateListener.showEmptyState(true)
                    // A network error on a later page falls through to the generic message, the
                    // same as server failures.
                    if (response.isNetworkError && page == 1) {
                        LoadResult.Error(NoNetworkException())
                    } else {
                        LoadResult.Error(Exception("Please try again later"))
                    }
                }
            }
        } catch (e: Exception) {
            // Thrown exceptions are returned as the error result.
            LoadResult.Error(e)
        }
    }
}
