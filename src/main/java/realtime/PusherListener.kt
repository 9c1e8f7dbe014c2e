package realtime

import app.utils.Logger
import com.pusher.client.Pusher
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionStateChange

/** Logs the owner's sign-in channel connection as its state changes. */
class PusherListener(private val pusher: Pusher) : ConnectionEventListener {
    override fun onConnectionStateChange(change: ConnectionStateChange) {
        Logger.log(PusherListener::class.java.name, "Connection ${pusher.connection.socketId}: ${change.previousState} -> ${change.currentState}")
    }

    override fun onError(message: String?, code: String?, e: Exception?) {
        Logger.error(PusherListener::class.java.name, "Connection error $code: $message")
    }
}
