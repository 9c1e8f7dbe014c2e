/*
 * Supplies a dropdown item's row content as a three-argument function of row scope, composer and
 * change flags, showing the fixed text.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

class DropdownItemTextLambda(val text: String) : Lambda<Unit>(3), Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer?, changed: Int) {
        // Skip recomposition when the inputs are unchanged
        if ((changed and 0x51) == 16 && composer!!.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The row scope is not used; the text is shown with Text's default styling.
            Text(text)
        }
    }
}
