package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.ApiBackedRepositoryAlt
import com.lantaren.app877.network.models.asyncDashboard.DashboardData
import com.lantaren.app877.network.models.userProfile.UserProfileData

/**
 * Both LiveData start empty, so observers get nothing until a caller assigns a result to them.
 */
class HomeViewModel(val repository: ApiBackedRepositoryAlt) : ViewModel() {
    val dashboardData = MutableLiveData<ApiResult<DashboardData>>()
    val userProfileData = MutableLiveData<ApiResult<UserProfileData>>()
}
