/*
 * Draws one single-line text tag for each filter item, in list order, colored and styled from the
 * page view's tag settings. Clicking a tag runs a new ItemClickAction for that item. An empty list
 * draws nothing.
 */
package app.listeners

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.filters.FilterItem

import com.obvomex.baselibrary.custompages.AMSPageDetailView

class ItemsContent(
    val items: ArrayList<FilterItem>,
    val pageView: AMSPageDetailView
) {

    @Composable
    operator fun invoke() {
        for (item in items) {
            // Two spaces pad each side of the name, so a null name shows as "  null  ".
            // RoundedCornerShape(20) takes a percent, which rounds each corner by 20% of the
            // shorter side. The background is applied before the 2 dp padding, so the colored
            // shape covers the padding. The click area sits inside that padding.
            Text(
                "  " + item.name + "  ",
                Modifier.background(Color(pageView.tagBackgroundColor), RoundedCornerShape(20))
                    .padding(2.dp)
                    .clickable(onClick = ItemClickAction(pageView, item)),
                color = Color(pageView.tagTextColor),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = pageView.tagTextStyle
            )
        }
    }
}
