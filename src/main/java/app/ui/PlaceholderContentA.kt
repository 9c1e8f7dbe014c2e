/*
 * Renders one Text composable whose text is the empty string.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object PlaceholderContentA : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = "")
    }
}
