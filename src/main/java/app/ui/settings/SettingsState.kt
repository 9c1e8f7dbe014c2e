/*
 * Holds mutable settings-screen state: visibility, the callback that the lambda wrappers forward
 * to, title texts, row labels with defaults, show flags for optional rows, search text and a title
 * bar action.
 */
package app.ui.settings

import com.obvomex.baselibrary.titlebar.AMSTitleBar

class SettingsState {
    var visible = false
    var callback: SettingsCallback? = null
    var title = ""
    var subtitle = ""
    var secondarySubtitle = ""
    var showSite = true
    var siteLabel = "Site"
    var pushLabel = "Push Notifications"
    var currencyLabel = "Currency"
    var languageLabel = "Language"
    var termsLabel = "Terms & Conditions"
    var chatLabel = "Chat"
    var showPush = true
    var showChat = true
    var showTerms = true
    var showSearch = true
    var showLanguage = true
    var searchHint = ""
    var searchQuery = ""
    var titleBarType: AMSTitleBar.TitleBarAction? = null
}
