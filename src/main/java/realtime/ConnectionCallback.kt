package realtime

import app.utils.Logger
import com.pusher.client.channel.ChannelEventListener
import com.pusher.client.channel.PusherEvent

/** Logs the subscription to the owner's sign-in channel; its events go to ChannelBinder. */
class ConnectionCallback : ChannelEventListener {
    override fun onSubscriptionSucceeded(channelName: String) {
        Logger.log(ConnectionCallback::class.java.name, "Subscribed to $channelName")
    }

    override fun onEvent(event: PusherEvent) {
        Logger.log(ConnectionCallback::class.java.name, "Event ${event.eventName} on ${event.channelName}")
    }
}
