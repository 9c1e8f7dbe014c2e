package app.ui

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Icon button that is only shown while the input is not empty
fun trailingToggleButton(
    inputState: MutableState<String>,
    visibleState: MutableState<Boolean>
): @Composable () -> Unit = {
    if (inputState.value.isNotEmpty()) {
        // Keyed on visibleState, so the click handler is rebuilt only when a different state
        // object is passed in, not on every recomposition.
        IconButton(onClick = remember(visibleState) { ToggleStateAction2(visibleState) }) {
            PasswordVisibilityIcon2(visibleState)
        }
    }
}
