package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.base.safeApiCall
import app.repository.MenuDataFetch
import kotlinx.coroutines.launch

fun MenuViewModel.getSecondaryMenuData(menuId: String, language: String){
    viewModelScope.launch {
        // A separate holder lets both menus load without overwriting each other.
        secondaryMenu.value = safeApiCall { MenuDataFetch(repository,menuId, language) }
    }
}
