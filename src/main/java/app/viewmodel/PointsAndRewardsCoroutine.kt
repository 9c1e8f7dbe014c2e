/*
 * Fetches rewards and points for the customer in viewModelScope and stores the result in
 * _rewardsData.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CountryRewardsViewModel.getPointsAndRewards(customerId: String){
    viewModelScope.launch{
        _rewardsData.value = repository.getRewardsAndPoints(customerId)
    }
}
