package app.navigation

import android.content.Intent
import androidx.fragment.app.Fragment
import com.lantaren.app877.ui.activities.HomeActivity

/**
 * Leaves the start screens once they are done: [destination] 3 opens HomeActivity as the only
 * activity of a fresh task, as the other routes home do.
 */
class NavigationRunnable(private val fragment: Fragment, private val destination: Int) : Runnable {

    override fun run() {
        if (destination != 3 || !fragment.isAdded) return
        val activity = fragment.requireActivity()
        activity.startActivity(Intent(activity, HomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        activity.finish()
    }
}
