package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api.ApiResult
import app.repository.DefaultErrorRepository
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.settings.SettingsData
import kotlinx.coroutines.launch

/**
 * Launch (error) screen: reloads default data and settings and caches the async dashboard.
 */
class DefaultErrorViewModel(val repository: DefaultErrorRepository, val context: Application) : ViewModel() {
    val defaultDataResult = MutableLiveData<ApiResult<DefaultData>>()
    /** The settings result. */
    val result = MutableLiveData<ApiResult<SettingsData>>()

    fun settings(url: String) = viewModelScope.launch { settingsSuspend(this@DefaultErrorViewModel, url) }

    fun storeAsyncDashboard(url: String) = viewModelScope.launch { asyncDashboardSuspend(this@DefaultErrorViewModel, url) }
}
