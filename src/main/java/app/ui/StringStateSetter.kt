/*
 * Callback that stores each string it receives in a Compose MutableState.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal class StringStateSetter(
    private val state: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(string: String) {
        state.value = string
    }
}
