/*
 * Composable slot content: one Text composable given an empty string.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object PlaceholderAltContentC : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = "")
    }
}
