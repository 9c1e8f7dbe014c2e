package app.webview

import app.utils.CurrencyUtils
import model.ColorStyle

/**
 * How an AMSWebView shows a site, from the store's web view settings. Flags arrive as the
 * server's text ("1"/"0", "true"/"false"); anything else keeps the default.
 */
class WebViewConfig {

    /** "0" shows the page alone, without the app's header. */
    var displayMode = "1"
    var appHeader = true
    var siteHeader = true
    var siteFooter = true
    var siteSidebar = true
    var hiddenClasses: List<String> = emptyList()
    var hiddenIds: List<String> = emptyList()
    var domain = false
    var backAndForth = false
    var optionsShortcut = false
    var pinchToZoom = false
    var pullToRefresh = false
    var rememberCookies = true
    var customTitleShown = false
    var title = ""
    /** Seconds the loader stays up; 0 keeps it until the page has loaded. */
    var loaderSeconds = 0
    var nativeLoader = true
    var titleCentered = false
    var background: ColorStyle? = null
    var border: Int? = null
    var icon: Int? = null
    var text: Int? = null
    var camera = false
    var contacts = false
    var microphone = false
    var photos = false
    var videos = false
    var appendVersionToUserAgent = false
    /** The style sheet that hides the parts of the site switched off; made by [applySettings]. */
    var hidingCss = ""
        private set

    fun setShowAppHeader(value: String?) { appHeader = flag(value, appHeader) }
    fun setShowWebViewHeader(value: String?) { siteHeader = flag(value, siteHeader) }
    fun setShowWebViewFooter(value: String?) { siteFooter = flag(value, siteFooter) }
    fun setShowWebViewSidebar(value: String?) { siteSidebar = flag(value, siteSidebar) }
    fun setHideHtmlByClass(value: String?) { hiddenClasses = names(value) }
    fun setHideHtmlById(value: String?) { hiddenIds = names(value) }
    fun setShowDomain(value: String?) { domain = flag(value, domain) }
    fun setShowBackAndForth(value: String?) { backAndForth = flag(value, backAndForth) }
    fun setShowOptionsShortcut(value: String?) { optionsShortcut = flag(value, optionsShortcut) }
    fun setPinchToZoom(value: String?) { pinchToZoom = flag(value, pinchToZoom) }
    fun setEnablePullToRefresh(value: Boolean) { pullToRefresh = value }
    fun setRememberCookies(value: String?) { rememberCookies = flag(value, rememberCookies) }
    fun setShowCustomTitle(value: Boolean) { customTitleShown = value }
    fun setCustomTitle(value: String) { title = value }
    fun setLoaderDuration(seconds: Int) { loaderSeconds = seconds }
    fun setShowNativeLoader(value: Boolean) { nativeLoader = value }
    fun setTitleAlignment(value: CurrencyUtils.Alignment) { titleCentered = value == CurrencyUtils.Alignment.CENTER }
    fun setBackgroundColor(value: ColorStyle?) { background = value }
    fun setBorderColor(value: Int) { border = value }
    fun setIconColor(value: Int) { icon = value }
    fun setTextColor(value: Int) { text = value }
    fun setCameraPermission(value: Boolean) { camera = value }
    fun setContactsPermission(value: Boolean) { contacts = value }
    fun setMicrophonePermission(value: Boolean) { microphone = value }
    fun setPhotosPermission(value: Boolean) { photos = value }
    fun setVideosPermission(value: Boolean) { videos = value }
    fun setAppendVersionToUserAgent() { appendVersionToUserAgent = true }

    /** Builds [hidingCss] from the site parts switched off and the classes and ids to hide. */
    fun applySettings() {
        val selectors = buildList {
            if (!siteHeader) add("header")
            if (!siteFooter) add("footer")
            if (!siteSidebar) add("aside")
            hiddenClasses.forEach { add(".$it") }
            hiddenIds.forEach { add("#$it") }
        }
        hidingCss = if (selectors.isEmpty()) "" else selectors.joinToString(",") + "{display:none !important;}"
    }

    private fun flag(value: String?, default: Boolean) = when (value?.trim()?.lowercase()) {
        "1", "true" -> true
        "0", "false" -> false
        else -> default
    }

    /** Comma- or space-separated names, each kept only if it is a plain CSS name. */
    private fun names(value: String?) = value.orEmpty().split(',', ' ')
        .map { it.trim().trimStart('.', '#') }
        .filter { it.isNotEmpty() && it != "null" && it.all { c -> c.isLetterOrDigit() || c == '-' || c == '_' } }
}
