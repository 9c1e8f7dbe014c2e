/*
 * Exposes two paged product streams with twenty items per page, cached in viewModelScope so
 * collectors share loaded pages. Each new paging source reads query and filters when it is
 * created, so changes take effect on the next refresh.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.listeners.LoadStateListener
import app.paging.ProductListPagingSource
import app.repository.PostListRepository

import java.util.HashMap

class ProductListViewModel(
    val repository: PostListRepository
) : ViewModel() {

    /**
     * Must be assigned before products is first collected, because that pager's source factory
     * reads it.
     */
    lateinit var listener: LoadStateListener

    var query: String = ""
    var filters: HashMap<String, Any> = HashMap()

    val searchProducts = Pager(PagingConfig(pageSize = 20)) {
        ProductListPagingSource(repository, query, filters)
    }.flow.cachedIn(viewModelScope)

    val products = Pager(PagingConfig(pageSize = 20)) {
        ProductListPagingSource(repository, query, filters, listener)
    }.flow.cachedIn(viewModelScope)
}
