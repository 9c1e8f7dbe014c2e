/*
 * Fetches the effective rewards discount in viewModelScope and posts the repository's result to
 * discounts, replacing any earlier value.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import com.lantaren.app877.network.models.rewards.EffectiveRewardsDiscountModel
import kotlinx.coroutines.launch

fun RewardsViewModel.getEffectiveDiscount(url: String, params: EffectiveRewardsDiscountModel) = viewModelScope.launch {
    discounts.value = repository.getEffectiveDiscount(url, params)
}
