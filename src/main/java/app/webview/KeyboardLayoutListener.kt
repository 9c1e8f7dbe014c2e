package app.webview

import android.graphics.Rect
import android.view.ViewTreeObserver

import com.obvomex.baselibrary.webview.AMSWebView

import kotlin.jvm.internal.Ref

import app.utils.Logger

/*Keyboard input*/

class KeyboardLayoutListener(
    val webView: AMSWebView,
    val keyboardState: Ref.IntRef,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        try {
            val r = Rect()
            webView.rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = webView.rootView.height

            // r.bottom is the position above soft keypad or device
            // button. if keypad is shown, the r.bottom is smaller than
            // that before.
            val keypadHeight = screenHeight - r.bottom

            // 0.15 ratio is perhaps enough to determine keypad height.
            // remember the bottom inset while the keyboard is closed
            if (keypadHeight <= screenHeight * 0.15 && !webView.isKeyboardOpen) {
                keyboardState.element = keypadHeight
            }
            if (keypadHeight > screenHeight * 0.15) {
                // keyboard is opened
                if (webView.browser == null || webView.isKeyboardOpen) return
                if (webView.amsWebListener != null && !webView.suppressKeyboardCallback) webView.amsWebListener!!.onKeyboardOpened()
                webView.isKeyboardOpen = true
                val padding = (keypadHeight - keyboardState.element) - 10
                Logger.log("KeyBoardOpenedWebView", keypadHeight.toString() + "-" + r.bottom)
                Logger.log("KeyBoardOpenedWebView", screenHeight.toString() + "-" + webView.rootView1.rootView.height + "- " + webView.bottomPadding)

                // move scroll to visible location if needed
                webView.rootView.setPadding(0, 0, 0, padding)
                webView.rootView.setFitsSystemWindows(true)
                webView.browser!!.evaluateJavascript(
                    "if (document.activeElement) {" +
                            " document.activeElement.scrollIntoView({" +
                            "behavior: \"smooth\", block: \"center\", inline: \"nearest\"})" +
                            "; }", //Smooth keyboard Scroll
                    null
                )
            } else if (webView.isKeyboardOpen) {
                // keyboard is closed
                if (webView.amsWebListener != null) webView.amsWebListener!!.onKeyboardClosed()
                webView.isKeyboardOpen = false
                webView.rootView.setPadding(0, 0, 0, webView.bottomPadding)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
