/*
 * Forwards a switch change to onToggle, dropping the checked value; a null callback skips it.
 */
package app.ui.settings

class ToggleCallbackLambda(val state: SettingsState) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        state.callback?.onToggle()
    }
}
