/*
 * Handles taps on a web view's popup menu. It can copy the page URL to the clipboard, reload the
 * page, open the page URL in an external app, or share that URL through a chooser. The four known
 * item IDs return true to mark the tap as consumed. Any other ID returns false. The link and share
 * branches dereference mContext and pageUrl with !! outside any try, so a null there throws.
 */
package app.webview

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.widget.PopupMenu
import android.widget.Toast

import com.obvomex.baselibrary.webview.AMSWebView
import com.lantaren.app877.R

class ContextMenuClickListener(val webView: AMSWebView) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // A null item throws here before any branch runs.
        when (item!!.itemId) {
            R.id.link -> {
                val clipboard = webView.mContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Copied Text", webView.pageUrl!!)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(webView.mContext, "Linked copied to clipboard", Toast.LENGTH_SHORT).show()
            }
            R.id.refresh -> try {
                // The refresh reloads the browser's current URL when it is non-empty and falls
                // back to pageUrl otherwise. Any exception, including a null from !!, is caught
                // and printed.
                webView.currentUrl = webView.browser!!.currentUrl
                if (webView.currentUrl!! != "") webView.loadUrl(webView.currentUrl!!)  else webView.loadUrl(webView.pageUrl!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.browser -> try {
                // If no app can handle the URL, the resulting exception is caught and printed.
                webView.mContext!!.startActivity(Intent("android.intent.action.VIEW", Uri.parse(webView.pageUrl!!)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.share -> {
                val share = Intent(Intent.ACTION_SEND)
                // NEW_DOCUMENT opens the chooser as its own task entry in recents.
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                share.type = "text/plain"
                // Only the URL is shared, as plain text.
                share.putExtra(Intent.EXTRA_TEXT, webView.pageUrl!!)
                try {
                    webView.mContext!!.startActivity(Intent.createChooser(share, "Share via"))
                } catch (e: ActivityNotFoundException) {
                    webView.mContext!!.startActivity(Intent.createChooser(share, "Share via"))
                }
            }
            else -> return false
        }
        return true
    }
}
