package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.base.safeApiCall
import app.repository.CustomPageListFetch
import kotlinx.coroutines.launch

fun CategoryViewModel.getCustomCategories(appLang:String){
        viewModelScope.launch {
            // Each call replaces the previous customCategories result for observers.
            customCategories.value = safeApiCall{CustomPageListFetch(repository, appLang)}
        }
}
