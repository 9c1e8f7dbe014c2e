package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.ApiBackedRepositoryTwo
import com.lantaren.app877.network.models.countries.CountryData
import com.lantaren.app877.network.models.rewards.RewardsData

class CountryRewardsViewModel(
    private val repository: ApiBackedRepositoryTwo
) : ViewModel() {

    private val _rewardsData = MutableLiveData<ApiResult<RewardsData>>()
    /**
     * Read-only views, so only this class can publish rewards or country results.
     */
    val rewardsData: LiveData<ApiResult<RewardsData>> = _rewardsData

    private val _countryData = MutableLiveData<ApiResult<CountryData>>()
    val countryData: LiveData<ApiResult<CountryData>> = _countryData

    /**
     * Unlike the result holders, state is public and mutable, so any holder of the ViewModel may
     * set it.
     */
    val state = MutableLiveData<CountryRewardsState>()

}
