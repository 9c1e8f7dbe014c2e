/*
 * On every emission, whatever its value, this ensures an ApiData instance exists, reloads the user
 * profile into the ProfileFragment and refreshes its greeting.
 */
package app.ui

import androidx.lifecycle.Observer
import com.lantaren.app877.network.ApiData

class ConfigRefreshObserver(private val owner: ProfileFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (ApiData.instance == null) ApiData.instance = ApiData()
        owner.userProfileData = ApiData.getUserProfileData(owner.requireContext())
        owner.updateGreeting()
    }
}
