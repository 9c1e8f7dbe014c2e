package app.runnables

import android.widget.RelativeLayout
import com.obvomex.baselibrary.composeview.AmsComposeView

/**
 * Posted once a dashboard section's list has its adapter: the section's background view takes the
 * section's laid-out height. [mode] tells which section posted it.
 */
class ViewRunnable(val mode: Int, private val view: AmsComposeView, private val layout: RelativeLayout) : Runnable {
    override fun run() {
        view.minimumHeight = layout.height
    }
}
