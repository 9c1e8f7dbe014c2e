/*
 * Writes each received string into the held Compose MutableState, which recomposes anything that
 * reads it.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function1

class StringStateUpdater(private val termsChecked: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(string: String) {
        termsChecked.value = string
    }
}
