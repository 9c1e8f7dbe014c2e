/*
 * Sets the held Compose state to each received string, so its readers recompose.
 */
package app.ui

class LastNameUpdater(
    private val state: androidx.compose.runtime.MutableState<String>
) : kotlin.jvm.functions.Function1<String, Unit> {

    override fun invoke(p1: String) {
        state.value = p1
    }
}
