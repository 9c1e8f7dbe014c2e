/*
 * Loads points and rewards from url and publishes the repository result through rewards.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun RewardsViewModel.getPointsAndRewards(url: String) = viewModelScope.launch {
    rewards.value = repository.getRewardsAndPoints(url)
}
