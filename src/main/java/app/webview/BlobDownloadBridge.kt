/*
 * Takes a base64 payload from page JavaScript, decodes it into a file in the public Downloads
 * directory, then posts a notification that opens the file and shows a toast. The file name and
 * MIME type come from the companion's pendingFileName and pendingMimeType, which must be set
 * before the page calls getBase64FromBlobData. They are copied into the instance fields at the
 * start of each call. The resolved path must stay inside Downloads before anything is written.
 */
package app.webview

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.core.content.FileProvider

import com.lantaren.app877.R

import app.utils.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DateFormat
import java.util.Date

class BlobDownloadBridge(private val context: Context) {
    @JavascriptInterface
    @Throws(IOException::class)
    fun getBase64FromBlobData(base64Data: String) {
        // If a pending value was never set, toString() on null yields the text "null", which then
        // becomes the name or type.
        mimeType = pendingMimeType.toString()
        fileName = pendingFileName.toString()
        Logger.log("BASE 64", base64Data)
        Logger.log("Mime Type", mimeType)
        DateFormat.getDateTimeInstance().format(Date())
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val downloadsFolder =
            downloadsDir.toString() + "/" + fileName
        val file = File(downloadsFolder)
        // canonicalPath resolves "..", so a name like "../x" lands outside Downloads and is
        // rejected. The appended separator also rejects a name that resolves to the Downloads
        // directory itself.
        if (!file.canonicalPath.startsWith(downloadsDir.canonicalPath + File.separator)) {
            throw IOException("Invalid file name: $fileName")
        }
        // strip the data URL prefix before decoding
        val dataPrefix = "data:$pendingMimeType;base64"
        // replaceFirst removes only the first literal occurrence of the prefix. Flag 0 is
        // Base64.DEFAULT, and malformed input makes decode throw IllegalArgumentException.
        val `in` = Base64.decode(base64Data.replaceFirst(dataPrefix, ""), 0)
        // Passing false overwrites any existing file with this name, and use closes the stream
        // even if write throws.
        FileOutputStream(file, false).use { fos ->
            fos.write(`in`)
            fos.flush()
        }
        if (file.exists()) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // The authority must match a declared FileProvider, otherwise getUriForFile throws
            // IllegalArgumentException.
            val photoURI = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file)
            intent.setDataAndType(photoURI, pendingMimeType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The request code and the notification ID are both fixed at 1, so each download
            // replaces the previous notification's intent and entry.
            val pendingIntent = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val mNotificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val mChannel = NotificationChannel(
                MY_CHANNEL_ID,
                "name", NotificationManager.IMPORTANCE_LOW
            )
            val notification =
                Notification.Builder(context, MY_CHANNEL_ID)
                    .setContentText("File Downloaded")
                    .setContentTitle("File downloaded")
                    .setContentIntent(pendingIntent)
                    .setChannelId(MY_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build()
            // Creating a channel whose ID already exists does not add a second channel.
            mNotificationManager.createNotificationChannel(mChannel)
            mNotificationManager.notify(1, notification)
        }
        Toast.makeText(context, "FILE DOWNLOADED!", Toast.LENGTH_SHORT).show()
    }

    /**
     * These fields are static and shared by every bridge instance, so the last values set apply to
     * the next download.
     */
    companion object {
        const val MY_CHANNEL_ID = "MYCHANNEL"

        @JvmField
        var pendingMimeType: String? = null

        @JvmField
        var pendingFileName: String? = null
    }

    var mimeType = ""
    var fileName = ""
}
