/*
 * Forwards a no-argument call to onRefresh; a null callback skips it.
 */
package app.ui.settings

class RefreshCallbackLambda(val state: SettingsState) : () -> Unit {
    override fun invoke() {
        state.callback?.onRefresh()
    }
}
