/*
 * Stateless composable object that emits one Text with an empty string.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object PlaceholderAltContentB : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = "")
    }
}
