/*
 * Callbacks a web view's host implements to hear of title changes, keyboard visibility, progress,
 * page start, end, refresh and error, title-bar actions, intents and dismissal.
 */
package app.webview

import android.content.Intent

import com.obvomex.baselibrary.titlebar.AMSTitleBar

interface WebViewListener {

    fun onTitleChanged(title:String)

    fun onKeyboardOpened()

    fun onKeyboardClosed()

    fun onForward()

    fun setProgress(progress:Int)

    fun onPageStart()

    fun onPageEnd()

    fun onPageRefresh()

    fun onTitleBarAction(action: AMSTitleBar.TitleBarAction)

    fun handleIntent(intent: Intent)

    fun onDismiss()

    fun onPageError()

}
