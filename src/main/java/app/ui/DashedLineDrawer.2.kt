/*
 * Draws a black dashed horizontal line along the top edge of the draw scope, from x 0 to the
 * scope's full width.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toComposePathEffect

object DashedLineDrawer :
    kotlin.jvm.functions.Function1<androidx.compose.ui.graphics.drawscope.DrawScope, Unit> {

    override fun invoke(drawScope: androidx.compose.ui.graphics.drawscope.DrawScope) {

        // Dashes alternate 10 pixels drawn and 10 skipped, starting at phase 0. A stroke width of
        // 0 is Compose's hairline width.
        drawScope.drawLine(
            color = Color.Black,
            start = androidx.compose.ui.geometry.Offset(0f, 0f),
            end = androidx.compose.ui.geometry.Offset(drawScope.size.width, 0f),
            strokeWidth = 0f,
            pathEffect =
                android.graphics.DashPathEffect(
                    floatArrayOf(10f, 10f),
                    0f
                ).toComposePathEffect()
        )
    }
}
