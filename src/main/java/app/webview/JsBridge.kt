/*
 * Exposes methods that page JavaScript can call. Each one logs its arguments and forwards them to
 * the AMSBrowser by posting to the main looper, because bridge calls arrive off the UI thread.
 * onFormSubmit also stores the email and accounts on the browser directly, on the calling thread.
 */
package app.webview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import com.obvomex.baselibrary.webview.AMSBrowser

import app.utils.Logger

class JsBridge(mActivity: AMSBrowser) {

    val browser: AMSBrowser = mActivity

    val context: Context = mActivity.appContext

    @JavascriptInterface
    fun handleShare(shareData: String?) {
        Logger.log("Base Library", "Share------------- $shareData ")
        // A share is dropped when the value is null or the literal text "undefined".
        if (shareData != null && shareData != "undefined") {
            Handler(Looper.getMainLooper()).post { browser.onShareData(shareData) }
        }
    }

    @JavascriptInterface
    fun onWindowOpen(link: String?, type: String?) {
        Logger.log("Base Library", "Open------------- $link")
        // The link is forwarded even when null, and type is ignored.
        Handler(Looper.getMainLooper()).post { browser.onLinkData(link) }
    }

    @JavascriptInterface
    fun handleClose() {
        Logger.log("Base Library", "Close------------- ")
        Handler(Looper.getMainLooper()).post { browser.onPageClose() }
    }

    @JavascriptInterface
    fun print() {
        Logger.log("Base Library", "Print-------------")
        Handler(Looper.getMainLooper()).post { browser.print() }
    }

    //for form submission
    @JavascriptInterface
    fun onFormSubmit(email: String?, list: String?) {
        Logger.log("Base Library", "Interface-------- $email----------$list")
        // These assignments happen on the bridge thread, before the posted callback runs.
        browser.email = email
        browser.accounts= list
        Handler(Looper.getMainLooper()).post { browser.onFormSubmit(email,list) }
    }

}
