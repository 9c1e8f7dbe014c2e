package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.ApiRepositoryTwo
import com.lantaren.app877.network.models.rewards.EffectiveRewardsDiscountModel
import com.lantaren.app877.network.models.rewards.RewardDiscountModel
import com.lantaren.app877.network.models.rewards.RewardsData

/**
 * The fields are written by the extension pieces getPointsAndRewards and getEffectiveDiscount.
 */
class RewardsViewModel(
    val repository: ApiRepositoryTwo
) : ViewModel() {
    /**
     * Latest rewards result; each new value set here reaches current observers.
     */
    val rewards = MutableLiveData<ApiResult<RewardsData>>()
    val discounts = MutableLiveData<ApiResult<List<RewardDiscountModel>>>()

    /**
     * Forwards url unchanged to the getPointsAndRewards extension, which does the loading and
     * writing.
     */
    fun fetchRewards(url: String) = getPointsAndRewards(url)

    /**
     * Forwards url and params unchanged to getEffectiveDiscount. The result reaches observers only
     * through the LiveData that extension writes.
     */
    fun fetchDiscounts(url: String, params: EffectiveRewardsDiscountModel) = getEffectiveDiscount(url, params)
}
