/*
 * Pages the user's orders through MyOrdersPagingSource, one item per page, and caches the stream
 * in viewModelScope. Each new source receives the token, params, key and empty-state listener
 * current at that moment.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.callbacks.EmptyStateListener
import app.network.api.ApiResult
import app.paging.MyOrdersPagingSource
import app.repository.MyOrdersRepository

class FormViewModel(val repository: MyOrdersRepository) : ViewModel() {
    var token: String = ""
    val params: HashMap<String, Any> = hashMapOf()
    var key: String = ""
    /**
     * Must be assigned before the pager builds its first source, because the factory reads it and
     * an unset lateinit property throws.
     */
    lateinit var listener: EmptyStateListener
    val state = Pager(
        PagingConfig(pageSize = 1)
    ) { MyOrdersPagingSource(repository, token, params, key, listener) }.flow
        .cachedIn(viewModelScope)
    val dataResult: MutableLiveData<ApiResult<Any?>?> = MutableLiveData()

}
