/*
 * Shows the loader when a page starts and on every link navigation. Navigation stays in the same
 * WebView by loading the requested URL directly.
 */
package app.webview

import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.obvomex.baselibrary.webview.AMSSimpleWebView

class PageWebViewClient(val webView: AMSSimpleWebView) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webView.loaderView!!.visibility = View.VISIBLE
    }
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        webView.loaderView!!.visibility = View.VISIBLE

        // Returning true stops WebView's own handling, so every URL, whatever its scheme, goes
        // through loadUrl here.
        view!!.loadUrl(request!!.url!!.toString())
        return true
    }
    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
    }
}
