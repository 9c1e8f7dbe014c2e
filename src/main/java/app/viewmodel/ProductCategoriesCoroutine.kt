package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun ProductCategoriesCoroutine(
    viewModel: ProductCategoryViewModel,
    currencyCode: String
) {
    // If called twice, whichever request finishes last sets categoriesResult.
    viewModel.viewModelScope.launch {
        viewModel.categoriesResult.value = viewModel.repository.getAllCategories(currencyCode)
    }
}
