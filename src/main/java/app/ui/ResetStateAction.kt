/*
 * Resets three Compose states: the text goes back to its initial value, the flag to false and the
 * message to empty.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ResetStateAction(
    private val textState: MutableState<String>,
    private val initialValue: String,
    private val flagState: MutableState<Boolean>,
    private val messageState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        textState.value = initialValue
        flagState.value = false
        messageState.value = ""
    }
}
