/*
 * Holds two menu results, a primary menu and a secondary menu, as LiveData. Extension functions
 * fetch each menu with the same kind of request and write it into its own field. Keeping two
 * fields lets both menus load and update independently.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.MenuRepository
import com.lantaren.app877.network.models.customMenu.CustomMenu

class MenuViewModel(val repository: MenuRepository
) : ViewModel() {

    private val _primaryMenuResponse = MutableLiveData<ApiResult<CustomMenu>?>()
    /**
     * Exposed as MutableLiveData, so code outside the class can set this menu result directly.
     */
    val primaryMenuResponse: MutableLiveData<ApiResult<CustomMenu>?> = _primaryMenuResponse

    private val _secondaryMenuResponse = MutableLiveData<ApiResult<CustomMenu>?>()
    val secondaryMenuResponse: MutableLiveData<ApiResult<CustomMenu>?> = _secondaryMenuResponse

}
