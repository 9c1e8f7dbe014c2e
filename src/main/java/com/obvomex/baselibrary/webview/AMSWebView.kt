package com.obvomex.baselibrary.webview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.webview.ContextMenuClickListener
import app.webview.KeyboardLayoutListener
import app.webview.WebActionListener
import app.webview.WebViewConfig
import app.webview.WebViewListener
import app.webview.WebViewScrollListener
import com.lantaren.app877.R
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AmsIcon
import kotlin.jvm.internal.Ref
import model.ColorStyle
import util.toColor

/**
 * A site in the app: a header (left button, page title and address, back and forward arrows, an
 * options menu), ad slots above and below, and an [AMSBrowser] under pull-to-refresh with a loader.
 * Page events go to the host's [WebViewListener].
 */
class AMSWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), WebActionListener {

    val mContext: Context? = context
    var amsWebListener: WebViewListener? = null
    var config = WebViewConfig()
        private set
    /** The address given to [loadUrl]; [currentUrl] follows the page. */
    var pageUrl: String? = null
    var currentUrl: String? = null
    var isKeyboardOpen = false
    var suppressKeyboardCallback = false
    var bottomPadding = 0
    var scrollListener: WebViewScrollListener? = null

    /** The column holding the header, ads and page. */
    val rootView1 = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    val topAdView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    val bottomAdView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    val swipeRefreshLayout = SwipeRefreshLayout(context)
    val webViewContainer: View? = swipeRefreshLayout
    var browser: AMSBrowser? = null
        private set

    private val statusView = View(context)
    private val header = LinearLayout(context)
    private val headerBorder = View(context)
    private val leftButton = ImageView(context)
    private val titleView = TextView(context)
    private val domainView = TextView(context)
    private val backArrow = navButton("‹") { goBack() }
    private val forwardArrow = navButton("›") { goForward() }
    private val optionsButton = navButton("⋮") { showOptions(it) }
    private val freePlanView = TextView(context)
    private val pageFrame = FrameLayout(context)
    private val loader = ProgressBar(context)
    private val keyboardListener = KeyboardLayoutListener(this, Ref.IntRef())
    private var leftAction = AMSTitleBar.TitleBarAction.BACK
    private var iconColor = Color.DKGRAY
    private var headerVisibility: Int? = null
    private var nested = false
    private var sameScreen = true
    private var loaderEnabled = true
    private var wordPress = false
    private var cookieName = ""
    private var cookieValue = ""
    private var customView: View? = null
    private val hideLoader = Runnable { loader.visibility = View.GONE }

    /** Pull-to-refresh follows the page's scroll only in a standalone view that has it. */
    val shouldListenScroll: Boolean get() = config.pullToRefresh && !nested

    init {
        addView(rootView1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        rootView1.addView(statusView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0))
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        header.minimumHeight = dp(56)
        header.setBackgroundColor(Color.WHITE)
        leftButton.setPadding(dp(14), dp(14), dp(14), dp(14))
        leftButton.setOnClickListener { amsWebListener?.onTitleBarAction(leftAction) }
        header.addView(leftButton, LinearLayout.LayoutParams(dp(52), dp(52)))
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(8), 0, dp(8), 0) }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        listOf(titleView, domainView).forEach {
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            texts.addView(it, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        header.addView(texts, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        listOf(backArrow, forwardArrow, optionsButton).forEach { header.addView(it, LinearLayout.LayoutParams(dp(40), dp(52))) }
        rootView1.addView(header, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        headerBorder.setBackgroundColor(Color.LTGRAY)
        rootView1.addView(headerBorder, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1))
        freePlanView.text = "Free plan"
        freePlanView.gravity = Gravity.CENTER
        freePlanView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        freePlanView.visibility = View.GONE
        rootView1.addView(freePlanView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        rootView1.addView(topAdView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        pageFrame.addView(swipeRefreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        loader.visibility = View.GONE
        pageFrame.addView(loader, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        rootView1.addView(pageFrame, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        rootView1.addView(bottomAdView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        AMSBrowser(context, this)
        setLeftButton(AMSTitleBar.TitleBarAction.BACK)
        setConfig(config)
    }

    fun setWebViewListener(listener: WebViewListener?) {
        amsWebListener = listener
        browser?.webListener = listener
    }

    /** The site is a WordPress one: the signed-in customer's login cookie goes with each page. */
    fun setWordPress(value: Boolean) { wordPress = value }

    /** The hash part of WordPress's login cookie name; empty when signed out. */
    fun setCookieName(name: String) { cookieName = name }

    fun setCookieValue(value: String) { cookieValue = value }

    fun setLeftButton(action: AMSTitleBar.TitleBarAction) {
        leftAction = action
        val shape = when (action) {
            AMSTitleBar.TitleBarAction.BACK -> AmsIcon.Shape.BACK
            AMSTitleBar.TitleBarAction.MENU -> AmsIcon.Shape.MENU
            AMSTitleBar.TitleBarAction.CLOSE -> AmsIcon.Shape.CLOSE
            AMSTitleBar.TitleBarAction.NONE -> null
        }
        leftButton.setImageDrawable(shape?.let { AmsIcon(it, iconColor) })
        leftButton.visibility = if (shape == null) View.GONE else View.VISIBLE
    }

    /** The view sits inside another screen: it reports its content height and leaves the keyboard alone. */
    fun setNested() {
        nested = true
        suppressKeyboardCallback = true
        swipeRefreshLayout.isEnabled = false
    }

    /** False opens each followed link in a new screen (through the listener's onTitleChanged). */
    fun setshouldLoadUrlOnSameScreen(value: Boolean) { sameScreen = value }

    fun setHeaderVisibility(visibility: Int, showFreePlan: Boolean) {
        headerVisibility = visibility
        header.visibility = visibility
        headerBorder.visibility = visibility
        freePlanView.visibility = if (showFreePlan) View.VISIBLE else View.GONE
    }

    /** The space left above the header for the status bar, in pixels. */
    fun setStatusHeight(height: Float) {
        statusView.layoutParams = statusView.layoutParams.apply { this.height = height.toInt() }
    }

    fun setConfig(config: WebViewConfig) {
        this.config = config
        browser?.applyConfig(config)
        val visibility = headerVisibility ?: if (config.appHeader && config.displayMode != "0") View.VISIBLE else View.GONE
        header.visibility = visibility
        headerBorder.visibility = visibility
        domainView.visibility = if (config.domain) View.VISIBLE else View.GONE
        backArrow.visibility = if (config.backAndForth) View.VISIBLE else View.GONE
        forwardArrow.visibility = backArrow.visibility
        optionsButton.visibility = if (config.optionsShortcut) View.VISIBLE else View.GONE
        titleView.gravity = if (config.titleCentered) Gravity.CENTER_HORIZONTAL else Gravity.START
        domainView.gravity = titleView.gravity
        config.background?.let { header.background = fill(it) }
        config.border?.let { headerBorder.setBackgroundColor(it) }
        config.text?.let { titleView.setTextColor(it); domainView.setTextColor(it) }
        iconColor = config.icon ?: Color.DKGRAY
        listOf(backArrow, forwardArrow, optionsButton).forEach { it.setTextColor(iconColor) }
        setLeftButton(leftAction)
        if (config.customTitleShown) titleView.text = config.title
        swipeRefreshLayout.isEnabled = config.pullToRefresh && !nested
    }

    /** Shows or hides the loader; [enabled] false keeps it hidden for the pages to come. */
    fun setLoaderVisibility(visibility: Int, enabled: Boolean) {
        loaderEnabled = enabled
        loader.visibility = visibility
    }

    fun startWithoutScrollListener() {
        swipeRefreshLayout.isEnabled = config.pullToRefresh && !nested
    }

    override fun loadUrl(url: String) {
        pageUrl = url
        if (wordPress && cookieName.isNotEmpty()) {
            CookieManager.getInstance().setCookie(url, "wordpress_logged_in_$cookieName=$cookieValue; path=/")
        }
        showLoader()
        browser?.loadUrl(url)
    }

    override fun attachWebView(webView: WebView) {
        browser = webView as AMSBrowser
        webView.webListener = amsWebListener
        swipeRefreshLayout.removeAllViews()
        swipeRefreshLayout.addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** A followed link: web pages load here or in a new screen, other schemes go to their apps. */
    override fun onRequest(request: WebResourceRequest) {
        val url = request.url.toString()
        when {
            request.url.scheme == "http" || request.url.scheme == "https" ->
                if (sameScreen || amsWebListener == null) {
                    showLoader()
                    browser?.loadUrl(url)
                } else {
                    amsWebListener?.onTitleChanged(url)
                }
            else -> try {
                // A page's intent link opens only what a browser link may: no named component.
                val intent = if (url.startsWith("intent:")) Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    component = null
                    selector = null
                } else Intent(Intent.ACTION_VIEW, request.url)
                context.startActivity(intent)
            } catch (e: Exception) {
                // No app for it, a malformed intent link, or a target that is not exported.
                app.utils.Logger.log("Base Library", "No app for $url")
            }
        }
    }

    override fun openIntent(t: Intent) {
        amsWebListener?.handleIntent(t) ?: context.startActivity(t)
    }

    override fun onRefresh() {
        browser?.reload()
        amsWebListener?.onPageRefresh()
    }

    override fun goBack() {
        if (browser?.canGoBack() == true) browser?.goBack()
    }

    private fun goForward() {
        if (browser?.canGoForward() == true) browser?.goForward()
        amsWebListener?.onForward()
    }

    /** Shows a page's full-screen view over the page; the browser itself ends it. */
    override fun showView(view: View) {
        customView?.let { pageFrame.removeView(it) }
        customView = null
        if (view !== browser) {
            customView = view
            pageFrame.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /** The page has loaded: the loader goes, the header shows its title, a nested view reports its height. */
    override fun hideProgress() {
        if (config.loaderSeconds <= 0) loader.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        val web = browser ?: return
        currentUrl = web.currentUrl
        titleView.text = if (config.customTitleShown) config.title else web.title
        domainView.text = web.currentUrl?.let { Uri.parse(it).host }
        backArrow.alpha = if (web.canGoBack()) 1f else 0.4f
        forwardArrow.alpha = if (web.canGoForward()) 1f else 0.4f
        amsWebListener?.onPageEnd()
        if (nested) web.post { amsWebListener?.setProgress((web.contentHeight * resources.displayMetrics.density).toInt()) }
    }

    override fun onClose() {
        amsWebListener?.onDismiss()
    }

    override fun onReload() {
        showLoader()
        browser?.reload()
    }

    override fun onHome() {
        pageUrl?.let { loadUrl(it) }
    }

    override fun onShare() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, currentUrl ?: pageUrl)
        context.startActivity(Intent.createChooser(share, null))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
        if (!config.rememberCookies) CookieManager.getInstance().removeAllCookies(null)
        super.onDetachedFromWindow()
    }

    private fun showLoader() {
        if (!config.nativeLoader || !loaderEnabled) return
        loader.visibility = View.VISIBLE
        removeCallbacks(hideLoader)
        if (config.loaderSeconds > 0) postDelayed(hideLoader, config.loaderSeconds * 1000L)
    }

    private fun showOptions(anchor: View) {
        val popup = PopupMenu(context, anchor)
        popup.menu.add(0, R.id.link, 0, "Copy link")
        popup.menu.add(0, R.id.refresh, 1, "Refresh")
        popup.menu.add(0, R.id.browser, 2, "Open in browser")
        popup.menu.add(0, R.id.share, 3, "Share")
        popup.setOnMenuItemClickListener(ContextMenuClickListener(this))
        popup.show()
    }

    private fun navButton(label: String, onClick: (View) -> Unit) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        visibility = View.GONE
        setOnClickListener(onClick)
    }

    private fun fill(style: ColorStyle) = style.colors.orEmpty().map { it.toColor().toArgb() }.let {
        if (it.size > 1) GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, it.toIntArray())
        else GradientDrawable().apply { setColor(it.firstOrNull() ?: Color.WHITE) }
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
