/*
 * Replaces the held Compose string state with each received value, notifying readers.
 */
package app.ui

class CountryUpdater(
    private val state: androidx.compose.runtime.MutableState<String>
) : kotlin.jvm.functions.Function1<String, Unit> {

    override fun invoke(it: String) {
        state.value = it
    }
}
