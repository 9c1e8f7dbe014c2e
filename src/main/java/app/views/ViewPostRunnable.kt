package app.views

import com.obvomex.baselibrary.composeview.AmsComposeView
import app.ui.DashboardFragment

/**
 * Like ViewRunnable, for the dashboard's product rows whose section layout the fragment keeps:
 * mode 3 is the cart row (mCartLayoutParent), any other the recently viewed row.
 */
class ViewPostRunnable(val mode: Int, private val view: AmsComposeView, private val fragment: DashboardFragment) : Runnable {
    override fun run() {
        val layout = if (mode == 3) fragment.mCartLayoutParent else fragment.mRecentlyAddedProductLayoutParent
        view.minimumHeight = layout.height
    }
}
