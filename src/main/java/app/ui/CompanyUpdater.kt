/*
 * Writes each received string into the held Compose state, so composables reading it recompose.
 */
package app.ui

class CompanyUpdater(
    private val state: androidx.compose.runtime.MutableState<String>
) : kotlin.jvm.functions.Function1<String, Unit> {

    override fun invoke(p1: String) {
        state.value = p1
    }
}
