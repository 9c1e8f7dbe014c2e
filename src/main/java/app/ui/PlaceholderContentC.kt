/*
 * Composable content consisting only of a Text with empty text.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object PlaceholderContentC : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = "")
    }
}
