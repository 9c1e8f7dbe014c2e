/*
 * Writes each new text value into the phone state, overwriting the previous one.
 */
package app.ui

import androidx.compose.runtime.MutableState

class PhoneInputCallback(private val phone: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        this.phone.value = value
    }
}
