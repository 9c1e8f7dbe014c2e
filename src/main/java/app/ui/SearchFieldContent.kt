/*
 * Shows a visibility toggle button only while the field holds text. Tapping it flips the shared
 * visible state.
 */
package app.ui

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun SearchFieldContent(text: MutableState<String>, visible: MutableState<Boolean>) {
    if (text.value.length > 0) {
        IconButton(
            onClick = { visible.value = !visible.value },
            content = { PasswordToggleIconContent(visible) })
    }
}
