package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.base.safeApiCall
import app.repository.AllBlogCategoriesContinuation
import kotlinx.coroutines.launch

fun CategoryViewModel.getBlogCategories(appLang:String) {
        viewModelScope.launch {
            // Assigning value directly works because viewModelScope runs on the main thread.
            blogCategories.value = safeApiCall { AllBlogCategoriesContinuation(repository, appLang) }
        }
}
