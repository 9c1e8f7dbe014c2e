/*
 * Holds the category repository and a LiveData for the category list. getProductCategories passes
 * this view model and the url unchanged to ProductCategoriesCoroutine.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.ProductCategoryRepository
import com.lantaren.app877.network.models.productCategory.ProductCategoryResponse

class ProductCategoryViewModel(val repository: ProductCategoryRepository) : ViewModel() {

    val categoriesResult = MutableLiveData<ApiResult<List<ProductCategoryResponse>>>()

    fun getProductCategories(url: String) = ProductCategoriesCoroutine(this, url)
}
