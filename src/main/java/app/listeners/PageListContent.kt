/*
 * Hosts the paged list without pull-to-refresh. A full-size column with the page view's background
 * and 10 dp top and bottom padding holds a LazyColumn. PageListBuilder supplies that LazyColumn's
 * rows and load-state handling.
 */
package app.listeners

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import com.obvomex.baselibrary.custompages.AMSPageListComposeView

import kotlin.jvm.internal.Ref

class PageListContent(
    val pageItems: LazyPagingItems<PageNode>,
    val pageView: AMSPageListComposeView,
    val topModifier: Ref.ObjectRef<Modifier>,
    val bottomModifier: Ref.ObjectRef<Modifier>
) {

    @Composable
    operator fun invoke() {
        // The background comes before the padding, so the 10 dp bands above and below are painted
        // too.
        Column(
            Modifier.background(pageView.backgroundColor)
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                .fillMaxSize()
        ) {
            // The 100 dp bottom content padding adds scrollable space after the last row. It is
            // separate from the column's fixed 10 dp padding.
            LazyColumn(
                contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 100.dp),
                content = PageListBuilder(pageItems, pageView, topModifier, bottomModifier)
            )
        }
    }
}
