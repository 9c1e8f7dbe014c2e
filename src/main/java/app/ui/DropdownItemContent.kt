/*
 * Draws the given string as a Text inside a dropdown item's row. It takes the RowScope, Composer
 * and change flags explicitly and skips recomposition when they allow it.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer

class DropdownItemContent(
    private val text: String
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(
        receiver: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Skip when nothing changed since the last composition
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Text(text)
        }
    }
}
