/*
 * Forwards a no-argument call to onCancel; a null callback skips it.
 */
package app.ui.settings

class ViewCallbackLambda(val state: SettingsState) : () -> Unit {
    override fun invoke() {
        state.callback?.onCancel()
    }
}
