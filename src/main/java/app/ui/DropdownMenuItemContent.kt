/*
 * Composable that renders a menu item's label as plain Material Text.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun DropdownMenuItemContent(
    label: String
) {
    Text(
        text = label
    )
}
