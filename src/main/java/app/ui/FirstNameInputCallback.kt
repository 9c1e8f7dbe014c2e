/*
 * Writes each new text value into the first-name state, overwriting the previous one.
 */
package app.ui

import androidx.compose.runtime.MutableState

class FirstNameInputCallback(private val firstName: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        this.firstName.value = value
    }
}
