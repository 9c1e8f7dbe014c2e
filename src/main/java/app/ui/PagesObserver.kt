/*
 * Handles the page list result for PageListFragment3. Any non-null result hides the progress bar.
 * A success sorts the pages, appends them to the fragment's pages and shows them as PageNode
 * items, and a network failure shows the no-internet view. Other failures and null values change
 * nothing else.
 */
package app.ui

import android.view.View
import androidx.lifecycle.Observer
import app.listeners.PageNode
import app.network.api.ApiResult
import com.lantaren.app877.network.models.pagesData.PagesData

class PagesObserver(val fragment: PageListFragment3): Observer<Any?> {
    override fun onChanged(value: Any?) {
        val resultVal = (value as ApiResult<PagesData>?)
        resultVal?.let {
            fragment.binding.progressBar.visibility =
                View.GONE
            if (it is ApiResult.Success) {
                val data = it.value
                if (data.size > 1) {
                    data.sortWith(
                        PageTitleOrderComparator<Any>()
                    )
                }
                // Pages are appended without clearing, so each success adds to whatever earlier
                // results stored.
                fragment.pages.addAll(data)
                val listings: MutableList<PageNode> = mutableListOf()
                for (page in data){
                    val category = PageNode().apply {
                        label = page.title?.rendered
                        this.value = page.id.toString()
                        // url carries the parent page id as text, so a parent of 0 gives "0".
                        url = page.parent.toString()
                    }
                    listings.add(category)
                }
                fragment.binding.amsPageListView.setItems(listings)
            } else if (it is ApiResult.Failure) {
                if (it.isNetworkError) {
                    fragment.binding.amsPageListView.showNoInternetView()
                }
            }
        }
    }
}
