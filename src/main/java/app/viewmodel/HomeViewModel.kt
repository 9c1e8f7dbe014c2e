/*
 * Holds dashboard and user profile results as LiveData wrapping ApiResult. loadDashboard starts
 * its own coroutine, while getUserProfile suspends inside the caller's coroutine.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api.ApiResult
import app.repository.ApiBackedRepositoryAlt
import com.lantaren.app877.network.models.asyncDashboard.DashboardData
import com.lantaren.app877.network.models.userProfile.UserProfileData
import kotlinx.coroutines.launch

class HomeViewModel(val repository: ApiBackedRepositoryAlt) : ViewModel() {
    val dashboardData = MutableLiveData<ApiResult<DashboardData>>()
    val userProfileData = MutableLiveData<ApiResult<UserProfileData>>()

    /**
     * Launched in viewModelScope, so the request is cancelled when the ViewModel is cleared. The
     * returned Job lets callers cancel or join it.
     */
    fun loadDashboard(url: String) = viewModelScope.launch { homeDashboardCoroutine(url) }

    /** [token] is the "type access_token" authorization header. */
    suspend fun getUserProfile(url: String, token: String) = homeUserProfileCoroutine(url, token)
}
