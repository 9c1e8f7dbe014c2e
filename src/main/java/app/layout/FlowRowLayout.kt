package app.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Lays its children in rows, wrapping to a new row when one is full. */
object FlowRowLayout {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun Content(
        modifier: Modifier,
        alignment: Alignment.Horizontal,
        horizontalSpacing: Dp,
        verticalSpacing: Dp,
        content: @Composable () -> Unit
    ) {
        FlowRow(
            modifier,
            horizontalArrangement = Arrangement.spacedBy(horizontalSpacing, alignment),
            verticalArrangement = Arrangement.spacedBy(verticalSpacing)
        ) { content() }
    }
}
