package app.callbacks

import com.lantaren.app877.network.models.pagesData.PagesData

/**
 * The host of a paged page list: gets each page of pages as loaded, and is told when the first
 * page can't load for want of network.
 */
interface PageActionListener {
    fun addPages(pageData: PagesData)

    fun showEmptyState() = refreshPages()

    /** PageListFragment3's name for [showEmptyState]. */
    fun refreshPages() {}
}
