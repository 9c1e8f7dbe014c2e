/*
 * Holds rewards and country results as LiveData and hands the work of fetching them to functions
 * in this package. getRewardsData delegates straight to getPointsAndRewards without launching
 * anything itself. getCountries first launches a coroutine on viewModelScope and then passes this
 * view model and the url to getCountryData. The backing fields are internal so those functions can
 * publish into them.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api.ApiResult
import app.repository.ApiBackedRepositoryTwo
import com.lantaren.app877.network.models.countries.CountryData
import com.lantaren.app877.network.models.rewards.RewardsData
import kotlinx.coroutines.launch

class CountryRewardsViewModel(
    val repository: ApiBackedRepositoryTwo
) : ViewModel() {

    /**
     * Internal rather than private, so module code outside the class can post rewards results
     * here.
     */
    internal val _rewardsData = MutableLiveData<ApiResult<RewardsData>>()
    /**
     * Read-only views, so only this class and its pieces can publish rewards or country results.
     */
    val rewardsData: LiveData<ApiResult<RewardsData>> = _rewardsData

    internal val _countriesData = MutableLiveData<ApiResult<CountryData>>()
    val countriesData: LiveData<ApiResult<CountryData>> = _countriesData

    fun getRewardsData(url: String) = getPointsAndRewards(url)

    /**
     * Returns the launched Job, which is cancelled with the view model. The view model is passed
     * in explicitly as the target that getCountryData works on.
     */
    fun getCountries(url: String) = viewModelScope.launch { getCountryData(this@CountryRewardsViewModel, url) }
}
