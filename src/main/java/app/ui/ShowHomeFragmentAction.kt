/*
 * When invoked, asks the HomeActivity that hosts profileFragment2 to navigate to a new
 * SettingsFragment, passing true.
 */
package app.ui

import com.lantaren.app877.ui.activities.HomeActivity

class ShowHomeFragmentAction (val profileFragment2: ProfileFragment2) : Function0<Unit>{
    override fun invoke() {
        (profileFragment2.requireActivity() as HomeActivity).navigateTo(
            SettingsFragment(), true
        )
    }
}
