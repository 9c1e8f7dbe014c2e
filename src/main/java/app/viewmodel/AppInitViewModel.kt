package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.api.ApiResult
import app.repository.ApiBackedRepositoryThree
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.initData.InitData
import com.lantaren.app877.network.models.settings.SettingsData

/**
 * Each startup result has its own LiveData, so observers of one are not triggered by updates to
 * another.
 */
class AppInitViewModel(
    private val repository: ApiBackedRepositoryThree,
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

}
