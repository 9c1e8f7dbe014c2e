/*
 * Fetches a menu by id and language through safeApiCall on the menu view model's scope and
 * publishes the result to secondaryMenuResponse.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.repository.MenuDataFetch
import kotlinx.coroutines.launch

fun MenuViewModel.getSecondaryMenuData(menuId: String, language: String){
    viewModelScope.launch {
        secondaryMenuResponse.value = repository.safeApiCall { MenuDataFetch(repository,menuId, language)() }
    }
}
