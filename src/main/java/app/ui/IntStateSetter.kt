package app.ui

import androidx.compose.runtime.MutableState

/**
 * Stores any Number into an Int state, truncating fractions, so 2.9 becomes 2.
 */
class IntStateSetter(private val state: MutableState<Int>) : (Number) -> Unit {
    override fun invoke(value: Number) {
        state.value = value.toInt()
    }
}
