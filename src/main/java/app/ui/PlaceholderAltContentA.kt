/*
 * Composable content that renders a single Text whose string is empty.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object PlaceholderAltContentA : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = "")
    }
}
