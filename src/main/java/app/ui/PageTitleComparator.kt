/*
 * Orders pages ascending by rendered title; a missing title or rendered text sorts before any
 * present one.
 */
package app.ui

import com.lantaren.app877.network.models.pagesData.PagesDataItem
import java.util.Comparator

class PageTitleComparator<T> : Comparator<PagesDataItem> {

    override fun compare(a: PagesDataItem, b: PagesDataItem): Int {
        return compareValues(a.title?.rendered, b.title?.rendered)
    }
}
