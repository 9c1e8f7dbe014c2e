/*
 * Pages custom pages through CustomPagePagingSource, one item per page, caching the stream in
 * viewModelScope. It also holds LiveData for a custom page list and for page data.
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
import app.paging.CustomPagePagingSource
import app.repository.CustomPageRepository
import com.lantaren.app877.network.models.customApi.pages.CustomPageList
import com.lantaren.app877.network.models.pagesData.PagesData

class PagesViewModel(val repository: CustomPageRepository) : ViewModel() {
    val customPages: MutableLiveData<ApiResult<CustomPageList?>> = MutableLiveData()
    val pages: MutableLiveData<ApiResult<PagesData?>?> = MutableLiveData()
    /**
     * Must be set before the pager builds its first source, since an unset lateinit property
     * throws when read.
     */
    lateinit var listener: PageActionListener
    var token: String = ""
    val params: HashMap<String, Any> = HashMap()

    /**
     * Each source receives the token, params and listener current when it is built, so set them
     * before the first load or a refresh.
     */
    val state = Pager(
        PagingConfig(pageSize = 1)
    ) { CustomPagePagingSource(repository, token, params, listener) }.flow
        .cachedIn(viewModelScope)
}
