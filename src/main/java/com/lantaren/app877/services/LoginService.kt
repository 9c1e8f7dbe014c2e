package com.lantaren.app877.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.IBinder
import app.utils.AppConfig
import helpers.TokenHelper
import app.utils.Logger
import realtime.ChannelBinder
import realtime.ConnectionCallback
import realtime.PusherListener
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.connection.ConnectionState

class LoginService : Service() {

    val binder = LocalBinder()

    inner class LocalBinder : Binder()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * Every start command builds a new connection and subscription, then promotes the service to
     * the foreground, so repeated starts repeat all of this work.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        Logger.log(this@LoginService::class.java.name, "Inside the Login Service----------")
        val options = PusherOptions()
        options.setWssPort(443)
        options.setWsPort(80)
        options.setUseTLS(true)
        options.setHost("ws-mt1.pusher.com")
        val pusher = Pusher(AppConfig.pusherKey, options)
        pusher.connect(PusherListener(pusher), ConnectionState.ALL)

        // The channel name is derived from the device's ANDROID_ID, so each device subscribes to a
        // channel of its own.
        val channelName: String = TokenHelper.createToken("Quillbase", android.provider.Settings.Secure.getString(applicationContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID))
        val connectionCallback = ConnectionCallback()
        val subscription: Channel
        val channelBinder: ChannelBinder
        subscription = pusher.subscribe(channelName, connectionCallback)
        // The binder holds this service as well as the connection, so it lives as long as the
        // subscription does.
        channelBinder = ChannelBinder(pusher, this)
        val eventName: String = ""
        subscription.bind(eventName, channelBinder)
        // Also register the binder in the channel's listener list
        subscription.bindGlobal(channelBinder)

        // This low-importance channel must exist before startForeground is called. Creating it
        // again on later starts reuses the existing channel.
        val channel = NotificationChannel("Foreground Service ID", "Foreground Service ID", NotificationManager.IMPORTANCE_LOW)
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)

        val builder: Notification.Builder = Notification.Builder(applicationContext, "Foreground Service ID")
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, com.lantaren.app877.R.mipmap.ic_launcher_main))
        builder.setSmallIcon(com.lantaren.app877.R.drawable.ic_bell)
        builder.setContentTitle(resources.getString(com.lantaren.app877.R.string.app_name))
        builder.setContentText("Running...")
        builder.setSubText("")
        builder.setAutoCancel(true)
        builder.setChannelId("Foreground Service ID")

        // From Android 14 the foreground service type is passed explicitly, here data sync. Older
        // versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(1, builder.build())
            }
        } else {
            startForeground(1, builder.build())
        }

        // Returns the default start mode from Service, with no custom restart behaviour.
        return super.onStartCommand(intent, flags, startId)
    }
}
