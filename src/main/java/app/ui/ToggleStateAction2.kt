/*
 * Callable that flips the Boolean Compose state each time it runs.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ToggleStateAction2(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
