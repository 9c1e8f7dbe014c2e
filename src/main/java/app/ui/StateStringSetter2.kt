/*
 * Callable that writes the given string into the Compose state.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StateStringSetter2(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        state.value = value
    }
}
