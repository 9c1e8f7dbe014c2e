/*
 * Forwards a no-argument call to the callback's onClose; a null callback skips it.
 */
package app.ui.settings

class CloseCallbackLambda(val state: SettingsState) : () -> Unit {
    override fun invoke() {
        state.callback?.onClose()
    }
}
