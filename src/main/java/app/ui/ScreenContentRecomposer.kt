/*
 * Compose lambda that re-renders the screen's DeleteSheetContent with the stored flags, bit 1 set.
 */
package app.ui

import androidx.compose.runtime.Composer

class ScreenContentRecomposer(
    val screen: ScreenBottomSheetFragment,
    val invalidate: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        screen.DeleteSheetContent(composer, invalidate or 1)
    }
}
