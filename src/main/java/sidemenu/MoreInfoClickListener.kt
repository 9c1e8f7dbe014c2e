package sidemenu

import android.os.Bundle
import android.text.Html
import android.view.View
import app.ui.BlogListFragment3
import app.ui.DashboardFragment
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem
import com.lantaren.app877.network.models.asyncDashboard.Value

/**
 * Kind 1: a page row hands its page ([target] is the callback, [data] the page). Kind 2: a blog
 * section's "view all" button opens the post list titled with the section's label.
 */
class MoreInfoClickListener(private val kind: Int, private val target: Any, private val data: Any) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (kind) {
            1 -> (target as (Value) -> Unit).invoke(data as Value)
            2 -> {
                val blogListFragment = BlogListFragment3()
                blogListFragment.arguments = Bundle().apply {
                    putString("postTitle", Html.fromHtml((data as DashboardDataItem).label ?: "", Html.FROM_HTML_MODE_LEGACY).toString())
                }
                (target as DashboardFragment).showFragment(blogListFragment)
            }
        }
    }
}
