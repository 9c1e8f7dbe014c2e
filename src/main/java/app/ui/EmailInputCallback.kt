/*
 * Writes each new text value into the email state, overwriting the previous one.
 */
package app.ui

import androidx.compose.runtime.MutableState

class EmailInputCallback(private val email: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        this.email.value = value
    }
}
