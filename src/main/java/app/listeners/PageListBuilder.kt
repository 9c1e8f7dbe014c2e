/*
 * Fills the lazy list with one row per item count, then reacts to the paging load state. Nothing
 * is reported while refresh or append is loading. An error in either tells the listener loading
 * finished and logs it. A settled refresh also tells the listener, and replaces the whole compose
 * view with the no-post state when there are no items.
 */
package app.listeners

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.obvomex.baselibrary.custompages.AMSPageListComposeView

import app.utils.Logger

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PageListBuilder(
    val pageItems: LazyPagingItems<PageNode>,
    val pageView: AMSPageListComposeView,
    val topModifier: Ref.ObjectRef<Modifier>,
    val bottomModifier: Ref.ObjectRef<Modifier>
) : Lambda<Unit>(1), Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        // The modifier references are passed on, not their values, so rows read whatever the
        // references hold when they are drawn.
        val itemContent = PageItemContent(pageItems, pageView, topModifier, bottomModifier)
        // This builder runs again whenever the list content is rebuilt, so onLoadFinished can be
        // reported more than once.
        scope.items(pageItems.itemCount) { index -> itemContent(this, index) }

        // While anything is loading nothing is reported.
        if (pageItems.loadState.refresh !is LoadState.Loading && pageItems.loadState.append !is LoadState.Loading) {
            if (pageItems.loadState.refresh !is LoadState.Error && pageItems.loadState.append !is LoadState.Error) {
                if (pageItems.loadState.refresh is LoadState.NotLoading) {
                    pageView.listener?.onLoadFinished()
                    // For example, refresh NotLoading with itemCount 0 calls setContent. That
                    // swaps out this list entirely, not just an empty area inside it.
                    if (pageItems.itemCount <= 0) {
                        val composeView = pageView.composeView!!
                        val noPostContent = NoPostContent(pageView)
                        composeView.setContent { noPostContent() }
                    }
                }
            } else {
                pageView.listener?.onLoadFinished()
                Logger.log("Base Library", "Inside Load State Error")
            }
        }
    }
}
