/*
 * Hides the loader once loading progress reaches 100. The other overrides only call super.
 */
package app.webview

import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.obvomex.baselibrary.webview.AMSSimpleWebView

class ProgressChromeClient(val webView: AMSSimpleWebView) : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {

        return super.onConsoleMessage(consoleMessage)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // hide the loader once the page is fully loaded
        if (newProgress == 100) {
            try {
                // An exception here, such as from a null loaderView, is caught so a progress
                // update cannot crash the page.
                webView.loaderView!!.visibility = View.GONE
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    override fun onRequestFocus(view: WebView?) {
        super.onRequestFocus(view)
    }


}
