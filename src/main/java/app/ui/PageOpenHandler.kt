/*
 * Opens a dashboard page when it is invoked with that page's Value. The owner's theme settings
 * choose the screen: either a web view of the page link or a detail screen keyed by page id and
 * rendered title. The chosen fragment is handed to the owner's showFragment.
 */
package app.ui

import android.os.Bundle
import app.base.BaseFragment
import com.lantaren.app877.network.models.asyncDashboard.Value

class PageOpenHandler(
    private val owner: DashboardFragment
) : (Value) -> Unit {

    override fun invoke(page: Value) {

        // A missing level anywhere in this chain falls back to the detail screen.
        val webViewEnabled = owner.defaultData
            .theme
            ?.app_settings
            ?.cms_settings
            ?.enable_web_view_interface_bool
            ?.toInt() ?: 0

        // Example: a setting that converts to 1 opens CustomWebFragment with "url" set to
        // page.link, while 0, 2 or a null chain opens DetailFragment with the id as a string.
        val fragment: BaseFragment<*, *, *> =
            if (webViewEnabled == 1) {
                CustomWebFragment().apply {
                    arguments = Bundle().apply {
                        putString("url", page.link)
                    }
                }
            } else {
                DetailFragment().apply {
                    arguments = Bundle().apply {
                        putString("pageId", page.id.toString())
                        putString("pageTitle", page.title.rendered)
                    }
                }
            }

        owner.showFragment(fragment)
    }
}
