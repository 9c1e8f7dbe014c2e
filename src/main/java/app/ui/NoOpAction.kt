/*
 * An action that does nothing, for callbacks that need no behaviour.
 */
package app.ui

class NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
