/*
 * Holds LiveData for startup responses (default data, settings and init data) that screens can
 * observe, and starts each fetch as a coroutine in viewModelScope, so the fetch is cancelled when
 * the view model is cleared. Each launcher returns the launched Job. Most launchers pass this view
 * model and the URL to a helper function, while the dashboard launcher passes only the URL.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.api.ApiResult
import app.repository.ApiBackedRepositoryThree
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.initData.InitData
import com.lantaren.app877.network.models.settings.SettingsData
import kotlinx.coroutines.launch

class AppInitViewModel(
    val repository: ApiBackedRepositoryThree,
    private val application: Application,
) : AndroidViewModel(application) {
    val defaultDataState = MutableLiveData<ApiResult<DefaultData>>()
    val defaultDataRefresh = MutableLiveData<ApiResult<DefaultData>>()
    val settingsState = MutableLiveData<ApiResult<SettingsData>>()
    val initState = MutableLiveData<ApiResult<InitData>>()

    init {
        // created but never stored
        MutableLiveData<Any>()
    }

    fun getInit(url: String) = viewModelScope.launch { getInitData(this@AppInitViewModel, url) }

    fun getDefaultDataV2(url: String) = viewModelScope.launch { getDefaultDataV2(this@AppInitViewModel, url) }

    fun getDefaultDataV1(url: String) = viewModelScope.launch { getDefaultDataV1(this@AppInitViewModel, url) }

    fun getAllSettings(url: String) = viewModelScope.launch { getSettings(this@AppInitViewModel, url) }

    /**
     * The dashboard is only cached in ApiData; no LiveData is set.
     */
    fun getAsyncDashboard(url: String) = viewModelScope.launch { splashDashboardCoroutine(url) }
}
