/*
 * Forwards a no-argument call to onOpen; a null callback skips it.
 */
package app.ui.settings

class TitleCallbackLambda(val state: SettingsState) : () -> Unit {
    override fun invoke() {
        state.callback?.onOpen()
    }
}
