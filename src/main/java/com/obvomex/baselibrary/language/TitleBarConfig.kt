package com.obvomex.baselibrary.language

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/** What the language screen shows: its title bar, the chosen language's name, and the host told of both. */
class TitleBarConfig {
    var listener: LanguageDialogHost? = null
    var leftButton: AMSTitleBar.TitleBarAction? = null
    var heading: String = ""
    var language: String = ""
}
