/*
 * Pages the user's apps through AllAppsPagingSource and keeps the latest source so the list can be
 * reloaded on demand. It also holds the logout result for observers.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.callbacks.LogoutListener
import app.network.api.ApiResult
import app.paging.AllAppsPagingSource
import app.repository.MyAppsRepository
import com.lantaren.app877.network.models.adminLogout.EmptyClass

class MyAppsViewModel(val repository: MyAppsRepository) : ViewModel() {

    val logoutResult = MutableLiveData<ApiResult<EmptyClass>>()
    var token: String = ""
    lateinit var listener: LogoutListener

    /**
     * Each new source gets the token and listener current when it is built and is recorded in
     * source.
     */
    val state = Pager(
        PagingConfig(pageSize = 1)
    ) { AllAppsPagingSource(repository, token, listener).also { source = it } }.flow
        .cachedIn(viewModelScope)

    /**
     * Null until the pager builds its first source; until then loadItems does nothing.
     */
    private var source: AllAppsPagingSource? = null

    /** Reloads the list from its first page. */
    fun loadItems() {
        source?.invalidate()
    }
}
