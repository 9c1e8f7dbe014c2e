/*
 * Stores each received string into the given Compose text state.
 */
package app.ui

import androidx.compose.runtime.MutableState

class TextStateSetter(
    private val stateText: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(string: String) {
        stateText.value = string
    }
}
