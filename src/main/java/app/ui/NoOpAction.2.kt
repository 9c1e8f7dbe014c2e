package app.ui

/**
 * Shared callback for places that require an action but need none.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
