package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.base.safeApiCall
import app.repository.BlogCategoriesFetch
import kotlinx.coroutines.launch

fun CustomPageViewModel.getBlogCategories(language:String){
    viewModelScope.launch {
        // Blog categories are stored in customPages, not in a field of their own.
        customPages.value = safeApiCall {  BlogCategoriesFetch(repository, language) }
    }
}
