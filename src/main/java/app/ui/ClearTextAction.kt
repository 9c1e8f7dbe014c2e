/*
 * No-argument action that sets the text state to the string captured at construction and sets the
 * visibility state to false.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class ClearTextAction(private val textState: MutableState<String>, private val text: String, private val visibleState: MutableState<Boolean> ) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        textState.value = text
        visibleState.value = false
    }
}
