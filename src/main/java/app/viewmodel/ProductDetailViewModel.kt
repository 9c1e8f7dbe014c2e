/*
 * Plain holder of LiveData fields for a product detail screen, with no logic of its own. UI code
 * sets and observes these fields, and each one reads null until it is first set.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lantaren.app877.network.models.productDetail.ProductDetailsImageModel

class ProductDetailViewModel() : ViewModel() {

    val imageModel = MutableLiveData<ProductDetailsImageModel>()
    val selectedIndex = MutableLiveData<Int>()
    val isLoading = MutableLiveData<Boolean>()
    val isError = MutableLiveData<Boolean>()
    /**
     * Pairs a list of strings with a title string in a single value.
     */
    val imagesAndTitle = MutableLiveData<Pair<List<String>, String>>()
    val title = MutableLiveData<String?>()

}
