package app.ui

/**
 * Wraps r so it can be passed as a function object.
 */
class RunnableActionWrapper(private val r: () -> Unit) : () -> Unit {
    override fun invoke() {
        r.invoke()
    }
}
