package com.obvomex.chatlibrary

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import chat.ChatConfig
import chat.ChatEventsListener

/**
 * The support chat, shown in a web view: a chat page (module 1), a chat script (3) or a LiveChat
 * licence's chat page (4). Zendesk (5) and Intercom (6) need their vendors' SDKs, which this app
 * does not carry: for them nothing is loaded.
 */
class AMSChatViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** The chat's web view; it keeps the pending file-chooser answer. */
    class ChatWebView(context: Context) : WebView(context) {
        var mCapturedImageURI: Uri? = null
        var filePathCallback: ValueCallback<Array<Uri>>? = null
    }

    private var config: ChatConfig? = null
    private var listener: ChatEventsListener? = null

    var chatWebView: ChatWebView? = null
        private set

    fun setChatConfig(config: ChatConfig) {
        this.config = config
    }

    fun setChatEventsListener(listener: ChatEventsListener?) {
        this.listener = listener
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadChat(context: Context, activity: Activity) {
        val chat = config ?: return
        val web = chatWebView ?: ChatWebView(activity).also {
            chatWebView = it
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener?.onLoadStarted()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                listener?.onLoadFinished()
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?
            ): Boolean {
                web.filePathCallback?.onReceiveValue(null)
                web.filePathCallback = callback
                val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
                listener?.openFileChooser(Intent.createChooser(pick, null))
                return true
            }
        }
        when (chat.module) {
            1 -> chat.chatUrl?.let { web.loadUrl(it) }
            3 -> web.loadDataWithBaseURL(null, "<html><body>${chat.tawkScriptKey.orEmpty()}</body></html>", "text/html", "utf-8", null)
            4 -> chat.liveChatLicenseNumber?.let { web.loadUrl("https://secure.livechatinc.com/licence/$it/v2/open_chat.cgi") }
            else -> listener?.onLoadFinished()
        }
    }
}
