package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.RewardsRepository
import com.lantaren.app877.network.models.rewards.RewardDiscountModel
import com.lantaren.app877.network.models.rewards.RewardsData

/**
 * No method here writes these fields; they are filled from outside this class.
 */
class RewardsViewModel(
    val repository: RewardsRepository
) : ViewModel() {
    val rewards = MutableLiveData<ApiResult<RewardsData>>()
    val discounts = MutableLiveData<ApiResult<List<RewardDiscountModel>>>()
}
