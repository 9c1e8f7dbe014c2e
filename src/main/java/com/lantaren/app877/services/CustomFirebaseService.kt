package com.lantaren.app877.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.utils.Logger

class CustomFirebaseService : FirebaseMessagingService() {

    /**
     * Any failure while building or posting the notification is logged and swallowed, so a
     * malformed message never crashes the messaging service.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        Logger.log("MessageNotification", message.toString())
        Logger.log("MessageNotification", message.notification?.body.toString())
        try {
            showNotification(message)
        }catch (e: Exception) {
            Logger.log("Error", e.message.toString())
        }
    }

    override fun onNewToken(token: String) {
        try {
            Logger.log("Token", token)
        } catch (e: Exception) {
            Logger.log("Error", e.message.toString())
        }
    }

    /**
     * Requires a notification payload. If it is null, the !! below throws, the outer catch logs
     * the error, and nothing is shown.
     */
    fun showNotification(message: RemoteMessage) {

        try {
            val title = message.notification!!.title
            val body = message.notification!!.body
            val builder = NotificationCompat.Builder(applicationContext, "my_channel_01")
            builder.setLargeIcon(BitmapFactory.decodeResource(resources, com.lantaren.app877.R.mipmap.ic_launcher_main))
            builder.setSmallIcon(com.lantaren.app877.R.drawable.ic_bell)
            builder.setContentTitle(title)
            builder.setContentText(body)
            builder.setSubText("")
            builder.setAutoCancel(true)
            builder.setChannelId("my_channel_01")

            // The ringtone plays separately from the notification. A failure here is only printed
            // and does not stop the notification from being posted.
            try {
                val notification: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val r = RingtoneManager.getRingtone(applicationContext, notification)
                r.play()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The channel must exist before notify on Android 8+. Creating it again with the same
            // id on each message keeps the existing channel.
            val mChannel = NotificationChannel("my_channel_01", "title", importance)
            manager.createNotificationChannel(mChannel)
            // The id is the current time truncated to Int, so successive messages normally get
            // distinct ids and stack instead of replacing each other.
            manager.notify((System.currentTimeMillis()).toInt(), builder.build())
        } catch (e: Exception) {
            Logger.log("Error", e.message.toString())

        }
    }
}
