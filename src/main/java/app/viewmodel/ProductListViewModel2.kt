/*
 * Serves a paged product list and keeps the sort and filter state that each page load uses. The
 * Pager builds a new ProductPagingSource every time paging starts or is invalidated. Each new
 * source reads the current values of the mutable fields, so changes to sort or filter take effect
 * only on the next source. cachedIn keeps loaded pages for as long as the view model lives, so
 * collectors that re-subscribe reuse them instead of reloading.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.network.api.ApiResult
import app.paging.ProductPagingSource
import app.repository.ProductListRepository
import app.session.AppSession
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.filterSort.FilterResponse
import okhttp3.ResponseBody
import java.util.HashMap

class ProductListViewModel2(val repository: ProductListRepository) :
    ViewModel() {

    private val _responseBody = MutableLiveData<ApiResult<ResponseBody>?>()
    val responseBody: LiveData<ApiResult<ResponseBody>?> = _responseBody

    private val _filterListResult = MutableLiveData<ApiResult<List<FilterResponse>>>()
    val filterListResult: MutableLiveData<ApiResult<List<FilterResponse>>> = _filterListResult


    /**
     * Must be set before the paging flow is collected; the source factory dereferences it with !!
     * and throws if it is still null.
     */
    var defaultData: DefaultData? = null

    var isFilterApplied = false

    /**
     * Only sortValueKey is handed to the paging source; this value is not read anywhere in this
     * class.
     */
    var sortValue = ""

    var sortValueKey = ""

    /**
     * The same map instance is handed to each new paging source, so entries changed here are seen
     * by the next source created.
     */
    var filterParams = HashMap<String, Any>()

    /**
     * Like defaultData, this must be assigned before collection starts; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: AppSession

    val state = Pager(
        config = PagingConfig(
            pageSize = 20,               // Number of items per page
            enablePlaceholders = false   // No placeholders during loading
        ),
        pagingSourceFactory = {
            ProductPagingSource(repository, sortValueKey, filterParams, defaultData!!, listener,isFilterApplied)
        }
    ).flow.cachedIn(viewModelScope)

}
