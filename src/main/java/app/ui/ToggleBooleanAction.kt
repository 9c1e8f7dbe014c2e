/*
 * Flips the boolean state each time it is invoked.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ToggleBooleanAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
