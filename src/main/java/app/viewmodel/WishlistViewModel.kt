/*
 * Holds the wishlist's item strings as LiveData; the repository stays private to this class.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.ApiRepositoryThree

class WishlistViewModel(private val repository: ApiRepositoryThree) : ViewModel() {
    val wishlistItems = MutableLiveData<List<String>>()
}
