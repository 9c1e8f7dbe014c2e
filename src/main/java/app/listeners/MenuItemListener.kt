package app.listeners

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/**
 * Callbacks a page list uses for load progress, title bar actions, retry, and item taps or long
 * presses.
 */
interface MenuItemListener {
    fun onLoadStarted()

    fun onLoadFinished()

    fun onTitleBarAction(titleBarAction: AMSTitleBar.TitleBarAction)

    fun onItemSelected(item: PageNode)

    fun onRetry()

    fun onItemLongClicked(item: PageNode)

    /** A right button of the list's title bar (cart, search, ...). */
    fun onRightButtonClick(button: AMSTitleBar.RightButton) {}
}
