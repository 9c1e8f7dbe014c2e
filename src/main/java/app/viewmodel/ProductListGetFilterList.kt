/*
 * Loads the filter list for a category id through safeApiCall on the product list view model's
 * scope and publishes it to filterListResult.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.repository.ProductFilterFetch
import kotlinx.coroutines.launch

fun ProductListViewModel2.getFilterList(catId: String) {
    viewModelScope.launch {
        filterListResult.value = repository.safeApiCall { ProductFilterFetch(repository, catId)() }
    }
}
