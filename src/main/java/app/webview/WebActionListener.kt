package app.webview

import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView

interface WebActionListener {

    //open new Intent
    fun openIntent(t: Intent)

    //Webview Refresh
    fun onRefresh()

    //Webview back
    fun goBack()

    //Webview show
    fun showView(view:View)

    fun hideProgress()

    fun onClose()

    fun onReload()

    fun onHome()

    // set to webview
    fun attachWebView(webView: WebView)

    // load url to webview
    fun loadUrl(url: String)

    fun onShare()

    fun onRequest(request: WebResourceRequest)

}
