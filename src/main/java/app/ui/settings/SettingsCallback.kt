package app.ui.settings

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/**
 * Settings actions, read from SettingsState.callback by the forwarding lambdas.
 */
interface SettingsCallback {
    fun onClose()
    fun onOpen()
    fun onRefresh()
    fun onReset()
    fun onTitleBarAction(action: AMSTitleBar.TitleBarAction)
    fun onCancel()
    /** The push-notification switch was flipped; hosts name it onClear. */
    fun onToggle() = onClear()
    fun onClear()
}
