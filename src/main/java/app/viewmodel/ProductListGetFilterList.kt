package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.base.safeApiCall
import app.repository.ProductFilterFetch
import kotlinx.coroutines.launch

fun ProductListViewModel.getFilterList(catId: String) {
    viewModelScope.launch {
        // Each call replaces the previous filter list result seen by observers.
        filterListResult.value = safeApiCall { ProductFilterFetch(repository, catId) }
    }
}
