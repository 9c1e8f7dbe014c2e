package app.ui

import androidx.compose.runtime.MutableState

class StringStateSetter3(private val target: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        // Writing the value makes composables that read this state recompose.
        target.value = value
    }
}
