/*
 * Fetches blog categories for a language through safeApiCall on the pages view model's scope. The
 * result is stored in customPages, so observers of that field also receive this response.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.repository.BlogCategoriesFetch
import kotlinx.coroutines.launch

fun PagesViewModel.getBlogCategories(language:String){
    viewModelScope.launch {
        customPages.value = repository.safeApiCall {  BlogCategoriesFetch(repository, language)() }
    }
}
