/*
 * Loads the custom page list for a language on the view model's scope and publishes it to
 * customCategories. A CustomPageListFetch is built and then invoked inside the repository's
 * safeApiCall, and the ApiResult that call returns is what observers see.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.repository.CustomPageListFetch
import kotlinx.coroutines.launch

fun CategoryViewModel.getCustomCategories(appLang:String){
        viewModelScope.launch {
            customCategories.value = repository.safeApiCall{CustomPageListFetch(repository, appLang)()}
        }
}
