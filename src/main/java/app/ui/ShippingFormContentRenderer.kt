/*
 * Composable wrapper that renders the owner fragment's ExitSheetContent when invoked.
 */
package app.ui

import androidx.compose.runtime.Composable

class ShippingFormContentRenderer(private val owner: ScreenBottomSheetFragment) {
    @Composable
    operator fun invoke() {
        owner.ExitSheetContent()
    }
}
