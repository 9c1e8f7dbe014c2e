package com.obvomex.baselibrary.language

import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener

/** Passes the language screen's title bar button on to the config's host. */
class TitleBarEventListener(private val config: TitleBarConfig) : TitleBarListener {
    override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
        config.listener?.onLeftButtonClick(action)
    }
}
