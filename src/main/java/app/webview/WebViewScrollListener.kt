package app.webview

import android.view.ViewTreeObserver
import com.obvomex.baselibrary.webview.AMSWebView

/** Lets the web view's pull-to-refresh start only while the page is scrolled to [topOffset] or above. */
class WebViewScrollListener(val webView: AMSWebView, val topOffset: Int) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        val browser = webView.browser ?: return
        webView.swipeRefreshLayout.isEnabled = webView.config.pullToRefresh && browser.scrollY <= topOffset
    }
}
