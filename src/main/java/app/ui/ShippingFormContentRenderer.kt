package app.ui

import androidx.compose.runtime.Composable

/**
 * Composable function object that draws the owner's exit sheet content.
 */
class ShippingFormContentRenderer(private val owner: ScreenBottomSheetFragment) :
    @Composable
    () -> Unit {
    @Composable
    override fun invoke() {
        owner.ExitSheetContent()
    }
}
