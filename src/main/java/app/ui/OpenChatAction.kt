/*
 * Opens the chat screen from the profile fragment. It passes the theme's profile chat link text as
 * "chat_title", or an empty string when any level of that chain is null, then navigates to it
 * through HomeActivity; the cast throws ClassCastException under any other activity.
 */
package app.ui

import android.os.Bundle
import com.lantaren.app877.ui.activities.HomeActivity

class OpenChatAction(private val profileFragment: ProfileFragment2) : () -> Unit {
    override fun invoke() {
        val f = profileFragment
        val chatTitle =
            f.defaultData.theme?.subscription_add_ons?.customer_support_modules?.chatSetting?.chatLinkTextInProfile ?: ""
        val fragment = ChatFragment().apply {
            arguments = Bundle().apply {
                putString("chat_title", chatTitle)
            }
        }
        (f.requireActivity() as HomeActivity)
            .navigateTo(fragment, true)
    }
}
