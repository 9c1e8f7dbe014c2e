package com.obvomex.baselibrary.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.print.PrintAttributes
import android.print.PrintManager
import android.provider.MediaStore
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.utils.Logger
import app.webview.BlobDownloadBridge
import app.webview.JsBridge
import app.webview.WebActionListener
import app.webview.WebViewConfig
import app.webview.WebViewListener
import org.json.JSONObject
import java.io.File

/**
 * The site's web view: it reports navigation, file choosing, windows and page ends to [listener],
 * answers the page's share, open, close and print calls (JsBridge) and saves blob downloads
 * (BlobDownloadBridge).
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class AMSBrowser(context: Context, val listener: WebActionListener) : WebView(context) {

    val appContext: Context = context
    var config = WebViewConfig()
    /** Told when a page starts or fails. */
    var webListener: WebViewListener? = null
    var currentUrl: String? = null
    var email: String? = null
    var accounts: String? = null
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var cameraUri: Uri? = null
    var geolocationCallback: GeolocationPermissions.Callback? = null
    var geolocationOrigin: String? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        addJavascriptInterface(JsBridge(this), "AMSBridge")
        addJavascriptInterface(BlobDownloadBridge(context), "BlobBridge")
        webViewClient = Client()
        webChromeClient = Chrome()
        setDownloadListener { url, _, contentDisposition, mimeType, _ -> download(url, contentDisposition, mimeType) }
        listener.attachWebView(this)
    }

    /** Applies the zoom, user agent and permission settings of [config]. */
    fun applyConfig(config: WebViewConfig) {
        this.config = config
        settings.builtInZoomControls = config.pinchToZoom
        settings.displayZoomControls = false
        settings.setSupportZoom(config.pinchToZoom)
        if (config.appendVersionToUserAgent) {
            val version = appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
            settings.userAgentString = "${WebSettings.getDefaultUserAgent(appContext)} ${appContext.packageName}/$version"
        }
    }

    /** The page's share data (JSON of title, text and url), offered to the share sheet. */
    fun onShareData(shareData: String) {
        val data = try { JSONObject(shareData) } catch (e: Exception) { null }
        val text = if (data == null) shareData else listOf("title", "text", "url")
            .mapNotNull { data.optString(it).takeIf { s -> s.isNotEmpty() } }.distinct().joinToString("\n")
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        appContext.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** A window the page opens is loaded here. */
    fun onLinkData(link: String?) {
        if (!link.isNullOrEmpty() && link != "undefined") listener.loadUrl(link)
    }

    fun onPageClose() = listener.onClose()

    fun print() {
        val printManager = appContext.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val name = title ?: "Document"
        printManager.print(name, createPrintDocumentAdapter(name), PrintAttributes.Builder().build())
    }

    fun onFormSubmit(email: String?, list: String?) {
        Logger.log("Base Library", "Form submitted by $email")
    }

    private fun download(url: String, contentDisposition: String?, mimeType: String?) {
        if (url.startsWith("blob:")) {
            BlobDownloadBridge.pendingMimeType = mimeType
            BlobDownloadBridge.pendingFileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
            evaluateJavascript(
                "fetch('$url').then(r => r.blob()).then(b => { var f = new FileReader();" +
                    " f.onloadend = () => BlobBridge.getBase64FromBlobData(f.result); f.readAsDataURL(b); });",
                null
            )
        } else {
            listener.openIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private inner class Client : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (!request.isForMainFrame) return false
            listener.onRequest(request)
            return true
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            currentUrl = url
            webListener?.onPageStart()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            currentUrl = url
            if (config.rememberCookies) CookieManager.getInstance().flush()
            evaluateJavascript(PAGE_SCRIPT.replace("%CSS%", JSONObject.quote(config.hidingCss)), null)
            listener.hideProgress()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) {
                listener.hideProgress()
                webListener?.onPageError()
            }
        }
    }

    private inner class Chrome : WebChromeClient() {
        override fun onShowFileChooser(
            view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams
        ): Boolean {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = callback
            val chooser = Intent.createChooser(params.createIntent(), null)
            if (config.camera) cameraIntent()?.let { chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(it)) }
            listener.openIntent(chooser)
            return true
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            geolocationOrigin = origin
            geolocationCallback = callback
            val permission = Manifest.permission.ACCESS_FINE_LOCATION
            when {
                ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED ->
                    callback.invoke(origin, true, false)
                appContext is Activity -> ActivityCompat.requestPermissions(appContext, arrayOf(permission), GEO_PERMISSION_REQUEST)
                else -> callback.invoke(origin, false, false)
            }
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            val allowed = request.resources.filter {
                (it == PermissionRequest.RESOURCE_VIDEO_CAPTURE && config.camera) ||
                    (it == PermissionRequest.RESOURCE_AUDIO_CAPTURE && config.microphone)
            }
            if (allowed.isEmpty()) request.deny() else request.grant(allowed.toTypedArray())
        }

        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            // The new window's first address is loaded in this view.
            val window = WebView(appContext)
            window.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(w: WebView, request: WebResourceRequest): Boolean {
                    listener.onRequest(request)
                    w.destroy()
                    return true
                }
            }
            (resultMsg.obj as WebView.WebViewTransport).webView = window
            resultMsg.sendToTarget()
            return true
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) = listener.showView(view)

        override fun onHideCustomView() = listener.showView(this@AMSBrowser)
    }

    /** A camera capture into a new file, whose address is kept in [cameraUri]. */
    private fun cameraIntent(): Intent? = try {
        val file = File.createTempFile("capture_", ".jpg", appContext.cacheDir)
        cameraUri = FileProvider.getUriForFile(appContext, appContext.packageName + ".provider", file)
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    } catch (e: Exception) {
        Logger.log("Base Library", "No camera capture: ${e.message}")
        null
    }

    companion object {
        const val GEO_PERMISSION_REQUEST = 1001

        /** Hides the site parts switched off and routes the page's share, open, close and print to AMSBridge. */
        private const val PAGE_SCRIPT = "(function(){var css=%CSS%;if(css){var s=document.getElementById('ams-hide');" +
            "if(!s){s=document.createElement('style');s.id='ams-hide';document.head.appendChild(s);}s.textContent=css;}" +
            "window.open=function(u,t){AMSBridge.onWindowOpen(String(u),String(t));return null;};" +
            "window.close=function(){AMSBridge.handleClose();};" +
            "window.print=function(){AMSBridge.print();};" +
            "navigator.share=function(d){AMSBridge.handleShare(JSON.stringify(d||{}));return Promise.resolve();};})();"
    }
}
