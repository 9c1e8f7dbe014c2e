/*
 * Callback that writes each received string into the given Compose state.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StateStringSetter(val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(data: String) {
        state.value = data
    }
}
