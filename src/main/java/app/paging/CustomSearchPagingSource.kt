/*
 * Pages through search results from GenericApiRepository at apiUrl, 20 per request, and passes the
 * returned items on unchanged as Any. Before each call, the page number and page size are written
 * into the caller's queryMap. Any Failure, or any thrown exception, becomes an error result.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.network.api.ApiResult
import app.repository.GenericApiRepository

class CustomSearchPagingSource(
    private val repository: GenericApiRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>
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
            queryMap.put("per_page", 20)
            queryMap.put("page", page)

            val response = repository.safeApiCall {
                repository.customSearch(
                    apiUrl,
                    queryMap
                )
            }

            when (response) {
                is ApiResult.Success -> {
                    var data = ArrayList<Any>()
                    // Copies the result list into a new ArrayList for this page.
                    response.value.run {
                        data.addAll(this)
                    }
                    // A next page is requested only after a full page of 20. For example, 7
                    // results on page 1 give a null nextKey and end the list.
                    LoadResult.Page(
                        data = data,
                        prevKey = if (page == 1) null else page - 1,
                        nextKey = if (response.value.isNotEmpty() && response.value.size >= 20) page + 1 else null
                    )
                }
                is ApiResult.Failure -> {
                    LoadResult.Error(Exception("Please try again later"))
                }
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
