/*
 * Sets the value state to the given value, clears the flag and empties the text state, all in one
 * action.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ResetFieldsAction(
    private val valueState: MutableState<String>,
    private val newValue: String,
    private val flagState: MutableState<Boolean>,
    private val textState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        valueState.value = newValue
        flagState.value = false
        textState.value = ""
    }
}
