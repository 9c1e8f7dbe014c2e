/*
 * On every emission, this ensures an ApiData instance exists, reloads the profile into the
 * ProfileFragment and marks it logged in. It then updates section visibility before the greeting.
 */
package app.ui

import androidx.lifecycle.Observer
import com.lantaren.app877.network.ApiData

class ConfigReloadObserver(private val owner: ProfileFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (ApiData.instance == null) ApiData.instance = ApiData()
        owner.userProfileData = ApiData.getUserProfileData(owner.requireContext())
        owner.isLoggedIn = true
        owner.updateSectionVisibility()
        owner.updateGreeting()
    }
}
