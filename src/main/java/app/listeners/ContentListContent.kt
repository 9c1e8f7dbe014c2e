/*
 * Draws the given filter items as tags: invoke builds one ItemsContent from the same items and
 * page view, then calls it inside FlowRowLayout.Content with start alignment, two 8 dp values and
 * surrounding padding.
 */
package app.listeners

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.filters.FilterItem
import app.layout.FlowRowLayout

import com.obvomex.baselibrary.custompages.AMSPageDetailView

class ContentListContent(
    val items: ArrayList<FilterItem>,
    val pageView: AMSPageDetailView
) {

    @Composable
    operator fun invoke() {
        // The items composable is built on each composition and only called from the layout's
        // content block.
        val itemsContent = ItemsContent(items, pageView)
        FlowRowLayout.Content(
            Modifier.padding(start = 10.dp, top = 13.dp, end = 10.dp, bottom = 15.dp),
            Alignment.Start,
            8.dp,
            8.dp
        ) {
            itemsContent()
        }
    }
}
