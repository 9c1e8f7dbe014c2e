/*
 * Composable object emitting a single Text built from an empty string.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object PlaceholderContentB : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = "")
    }
}
