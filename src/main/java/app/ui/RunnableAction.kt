package app.ui

/**
 * Adapts a lambda to a function object; invoking just forwards the call.
 */
class RunnableAction(private val runnable: () -> Unit) : () -> Unit {
    override fun invoke() = runnable()
}
