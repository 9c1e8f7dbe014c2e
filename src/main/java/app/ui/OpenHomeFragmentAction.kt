/*
 * Opens AddressFragment through the host HomeActivity; the cast throws if the fragment sits in
 * another activity.
 */
package app.ui

import com.lantaren.app877.ui.activities.HomeActivity

class OpenHomeFragmentAction(private val fragment: ProfileFragment2) : () -> Unit {
    override fun invoke() {
        (fragment.requireActivity() as HomeActivity).navigateTo(AddressFragment(), true)
    }
}
