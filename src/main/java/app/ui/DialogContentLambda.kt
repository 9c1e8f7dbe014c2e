package app.ui

import androidx.compose.runtime.Composer

/**
 * Ignores the incoming flags and always passes the captured ones with the lowest bit set.
 */
class DialogContentLambda(
    private val dialog: ScreenBottomSheetFragment,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // Re-runs the sheet content with the captured change flags
        ScreenBottomSheetFragment.LanguageSheetContent(dialog, composer, changed or 1)
    }
}
