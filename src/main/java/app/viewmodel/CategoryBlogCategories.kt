/*
 * Fetches all blog categories for a language on the view model's scope and publishes the result to
 * blogCategories, which CategoryViewModel exposes to observers.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CategoryViewModel.getBlogCategories(appLang:String) {
        viewModelScope.launch {
            blogCategories.value = repository.getAllBlogCategories(appLang)
        }
}
