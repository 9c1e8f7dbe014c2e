/*
 * Compares pages the same way PageTitleComparator does: ascending by rendered title, with a null
 * title or rendered value ordered first.
 */
package app.ui

import com.lantaren.app877.network.models.pagesData.PagesDataItem
import java.util.Comparator

class PageTitleOrderComparator<T> : Comparator<PagesDataItem> {

    override fun compare(a: PagesDataItem, b: PagesDataItem): Int {
        return compareValues(
            a.title?.rendered,
            b.title?.rendered
        )
    }
}
