/*
 * Click handler for one tag. When the page view has a listener, it opens a page with the item's id
 * and name as the first two arguments and false as classicUrl; otherwise the click does nothing.
 */
package app.listeners

import app.filters.FilterItem

import com.obvomex.baselibrary.custompages.AMSPageDetailView

import kotlin.jvm.internal.Lambda

class ItemClickAction(
    val pageView: AMSPageDetailView,
    val item: FilterItem
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        val listener = pageView.listener
        if (listener != null) {
            // A null id or name throws here, but only when a listener exists.
            val id = item.id!!
            val name = item.name!!
            listener.openPage(id, name, false)
        }
    }
}
