/*
 * Handles page-list results for PageListFragment2. Any non-null result hides the progress bar, and
 * a null result is ignored. On success, it sorts the pages by title, appends them to the
 * fragment's pageItems and hands the list view one PageNode per page. A network failure shows the
 * no-internet view, and any other failure leaves the list as it was.
 */
package app.ui

import android.view.View
import androidx.lifecycle.Observer
import app.network.api.ApiResult
import app.listeners.PageNode
import com.lantaren.app877.network.models.pagesData.PagesData

class PagesDataObserver(private val pagesFragment: PageListFragment2) : Observer<ApiResult<*>?> {

    override fun onChanged(value: ApiResult<*>?) {
        value?.let {
            pagesFragment.apply {
                binding.progressBar.visibility = View.GONE
                if (it is ApiResult.Success<*>) {
                    val items = it.value as PagesData
                    // Sorting is skipped for zero or one item, since there is nothing to reorder.
                    if (items.size > 1) {
                        items.sortWith(PageTitleComparator<Any>())
                    }

                    // The pages are appended, so each successful result adds to pageItems rather
                    // than replacing it.
                    pageItems.addAll(items)
                    val pages = mutableListOf<PageNode>()
                    for (item in items) {
                        // Each node takes the rendered title as its label, the page id as text as
                        // its value, and the parent id as text in its url.
                        pages.add(
                            PageNode().apply {
                                label = item.title?.rendered
                                this.value = item.id.toString()
                                url = item.parent.toString()
                            }
                        )
                    }

                    binding.amsPageListView.setItems(pages)
                } else if (it is ApiResult.Failure && it.isNetworkError) {
                    binding.amsPageListView.showNoInternetView()
                }
            }
        }
    }
}
