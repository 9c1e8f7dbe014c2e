/*
 * Writes each received string into the held Compose MutableState, so composables reading that
 * state recompose.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StringStateSetter2(
    private val stateHolder: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        stateHolder.value = value
    }
}
