package com.obvomex.baselibrary.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import app.webview.PageWebViewClient
import app.webview.ProgressChromeClient
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener

/** A page (terms, policies) in a web view under a title bar whose back button leaves the screen. */
class AMSSimpleWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val titleBar = AMSTitleBar(context)
    var webView: WebView? = null
    /** Shown while a page loads. */
    var loaderView: View? = null
    var loadedUrl: String? = null

    init {
        orientation = VERTICAL
        titleBar.setTitleBarListener(object : TitleBarListener {
            override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
                (context as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
            }
        })
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val frame = FrameLayout(context)
        webView = WebView(context).also { frame.addView(it, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        loaderView = ProgressBar(context).also {
            it.visibility = View.GONE
            frame.addView(it, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        addView(frame, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        setUp(webView!!)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUp(web: WebView) {
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = PageWebViewClient(this)
        web.webChromeClient = ProgressChromeClient(this)
    }

    fun setTitleHeading(title: String) = titleBar.setTitleBarHeading(title)
}
