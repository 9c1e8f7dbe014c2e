/*
 * Observer that turns a successful CustomPageList into PageNode items for the page list fragment
 * and hides the timeout image; on a failure flagged as a network error it shows that image
 * instead.
 */
package app.ui

import android.view.View
import androidx.lifecycle.Observer
import app.listeners.PageNode
import app.network.api.ApiResult
import com.lantaren.app877.network.models.customApi.pages.CustomPageList

class PageListObserver(
    private val owner: PageListFragment
) : Observer<ApiResult<*>?> {

    override fun onChanged(it: ApiResult<*>?) {
        it?.let { result ->
            when (result) {
                is ApiResult.Success<*> -> {
                    owner.binding.ivTimeout.visibility = View.GONE
                    val data = result.value as CustomPageList
                    val list = ArrayList<PageNode>()
                    // Each node stores the page name as label, the page id as text in value and
                    // the parent, as text, in url.
                    for (item in data) {
                        val newItem = PageNode()
                        newItem.label = item.name
                        newItem.value = item.id.toString()
                        newItem.url = item.parent.toString()
                        val href = item.link
                        list.add(newItem)
                    }
                    // The fragment's list is cleared and then replaced, and the view receives that
                    // same list instance.
                    owner.categories.clear()
                    owner.categories = list
                    owner.binding.amsPageListView.setItems(list)
                }
                is ApiResult.Failure -> {
                    val failure = result as ApiResult.Failure
                    // Failures not flagged as network errors change nothing on screen.
                    if (failure.isNetworkError) {
                        owner.binding.ivTimeout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
