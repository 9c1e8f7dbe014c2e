package app.ui

import androidx.compose.runtime.MutableState

class ToggleStateAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Inverts whatever value is current, so two calls restore the original.
        state.value = !state.value
    }
}
