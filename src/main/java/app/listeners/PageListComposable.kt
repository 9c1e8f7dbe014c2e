/*
 * Composable entry point that forwards the index and update flag to the view's own
 * PageListContent, so the list UI is drawn by the view.
 */
package app.listeners

import androidx.compose.runtime.Composable
import com.obvomex.baselibrary.custompages.AMSPageListComposeView

@Composable
internal fun PageListComposable(view: AMSPageListComposeView, index: Int, requestUpdate: Boolean) {
    view.PageListContent(index,requestUpdate)
}
