/*
 * Opens ChangePasswordFragment through HomeActivity; the cast throws when the host activity is of
 * any other type.
 */
package app.ui

import com.lantaren.app877.ui.activities.HomeActivity

class OpenSecondaryFragmentAction(private val fragment: ProfileFragment2) : () -> Unit {
    override fun invoke() {
        (fragment.requireActivity() as HomeActivity).navigateTo(ChangePasswordFragment(), true)
    }
}
