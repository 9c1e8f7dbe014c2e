/*
 * Draws one row of the paged list: it looks up the node at the index and passes it to the page
 * view's PageListItem, along with the current values of both shared modifier references.
 */
package app.listeners

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems

import com.obvomex.baselibrary.custompages.AMSPageListComposeView

import kotlin.jvm.internal.Ref

class PageItemContent(
    val pageItems: LazyPagingItems<PageNode>,
    val pageView: AMSPageListComposeView,
    val leadingPadding: Ref.ObjectRef<Modifier>,
    val trailingPadding: Ref.ObjectRef<Modifier>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing LazyPagingItems also reports access to the pager, which can start loading
        // further pages. An unloaded slot returns null.
        val node = pageItems[index]
        // Items that are not loaded yet are drawn from an empty node.
        pageView.PageListItem(node ?: PageNode(), leadingPadding.element, trailingPadding.element)
    }
}
