/*
 * Holds the LiveData results for custom page categories and blog categories. The two load methods
 * hand off to extension functions in this package. Each extension launches a fetch on
 * viewModelScope and writes its result back into the matching field, so observers see a new value
 * once the call finishes. Nothing is fetched until a load method is called.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.CategoryRepository
import com.lantaren.app877.network.models.blogCategories.BlogCategories
import com.lantaren.app877.network.models.customApi.pages.CustomPageList

class CategoryViewModel(val repository: CategoryRepository) : ViewModel() {

    private val _customCategories = MutableLiveData<ApiResult<CustomPageList>?>()
    /**
     * Exposed as MutableLiveData rather than LiveData, so any holder of the view model can also
     * set or clear this result.
     */
    val customCategories: MutableLiveData<ApiResult<CustomPageList>?> = _customCategories

    private val _blogCategories = MutableLiveData<ApiResult<BlogCategories>?>()
    val blogCategories: MutableLiveData<ApiResult<BlogCategories>?> = _blogCategories

    /**
     * The url argument is passed through as the language argument of the extension.
     */
    fun loadCustomCategories(url: String) = getCustomCategories(url)

    fun loadBlogCategories(url: String) = getBlogCategories(url)
}
