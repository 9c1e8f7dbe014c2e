/*
 * Turns a successful blog-category API result into PageNode entries for a PageListFragment and
 * shows them in its list view, hiding the timeout image. A failure flagged as a network error
 * shows the timeout image instead, while null results and other failures change nothing.
 */
package app.ui

import android.view.View
import androidx.lifecycle.Observer
import app.listeners.PageNode
import app.network.api.ApiResult
import com.lantaren.app877.network.models.blogCategories.BlogCategories

class BlogCategoriesObserver(private val owner: PageListFragment) : Observer<ApiResult<*>?> {
    override fun onChanged(result: ApiResult<*>?) {
        result?.let {
            if (it is ApiResult.Success<*>) {
                owner.binding.ivTimeout.visibility = View.GONE

                // The cast throws ClassCastException if a success carries a value of any other
                // type.
                val response = it.value as BlogCategories
                val categories = arrayListOf<PageNode>()

                for (c in response) {
                    val node = PageNode()
                    node.label = c.name
                    node.value = c.term_id.toString()
                    // Category IDs are stored as strings: term_id becomes value and parent becomes
                    // url, so a parent of 0 becomes "0".
                    node.url = c.parent.toString()
                    categories.add(node)
                }
                owner.categories.clear()
                owner.categories = categories
                owner.binding.amsPageListView.setItems(categories)
            } else if (it is ApiResult.Failure && it.isNetworkError) {
                owner.binding.ivTimeout.visibility = View.VISIBLE
            }
        }
    }
}
