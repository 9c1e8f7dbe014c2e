package com.obvomex.baselibrary.language

import com.obvomex.baselibrary.titlebar.TitleBarListener

/**
 * The language screen's host: gets the title bar's events and confirms a newly picked language,
 * calling back onLanguageChangeCancel (the pick is undone) or onLanguageChangeConfirm.
 */
interface LanguageDialogHost : TitleBarListener {
    fun showLanguageDialog(
        languageName: String,
        languageCode: String,
        languageTitle: String,
        onLanguageChangeCancel: () -> Unit,
        onLanguageChangeConfirm: () -> Unit
    )
}
