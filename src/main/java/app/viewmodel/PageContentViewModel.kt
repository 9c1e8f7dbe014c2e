/*
 * Pages the content of one page through PagesPagingSource, one item per page, with the stream
 * cached in viewModelScope.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.callbacks.PageActionListener
import app.network.api.ApiResult
import app.paging.PagesPagingSource
import app.repository.PageListRepository
import com.lantaren.app877.network.models.pagesData.PagesData

class PageContentViewModel(val repository: PageListRepository) : ViewModel() {
    val pagesResult: MutableLiveData<ApiResult<PagesData?>?> = MutableLiveData()
    var pageSlug: String = ""
    var params: HashMap<String, Any> = HashMap()
    /**
     * Must be set before the pager builds its first source, since an unset lateinit property
     * throws when read.
     */
    lateinit var listener: PageActionListener

    /**
     * The factory reads pageSlug, params and listener at the time each source is built, so later
     * changes apply only after a refresh.
     */
    val state = Pager(
        PagingConfig(pageSize = 1)
    ) { PagesPagingSource(repository, pageSlug, params, listener) }.flow
        .cachedIn(viewModelScope)
}
