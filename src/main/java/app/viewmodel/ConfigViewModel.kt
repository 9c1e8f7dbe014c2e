/*
 * Exposes a paged stream of custom search results, one item per page, cached in viewModelScope so
 * it outlives configuration changes.
 */
package app.viewmodel

import app.paging.CustomSearchPagingSource
import app.repository.GenericApiRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

class ConfigViewModel(val repository: GenericApiRepository) : ViewModel() {
    var token: String = ""
    var params: HashMap<String, Any> = HashMap()

    /**
     * The factory reads token and params each time it builds a source, so set them before the
     * pager first loads or refreshes.
     */
    val state = Pager(
        PagingConfig(pageSize = 1)
    ) { CustomSearchPagingSource(repository, token, params) }.flow
        .cachedIn(viewModelScope)
}
