/*
 * Each run sets the text state to the stored value, then clears the loading flag.
 */
package app.ui

class ResetFieldAction(

    private val state: androidx.compose.runtime.MutableState<String>,

    private val value: String,

    private val loadingState: androidx.compose.runtime.MutableState<Boolean>

) : kotlin.jvm.functions.Function0<Unit> {

    override fun invoke() {

        state.value = value
        loadingState.value = false
    }
}
