package realtime

import android.content.Context
import android.content.Intent
import app.utils.AppConfig
import app.utils.Logger
import com.google.gson.JsonParser
import com.lantaren.app877.services.LoginService
import com.lantaren.app877.ui.activities.AuthActivity
import com.pusher.client.Pusher
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener

/**
 * Ends the owner's browser sign-in: the channel's event carries the admin API token (data
 * {"token": ...}). The token is kept, the channel closed, and AuthActivity opened on the owner's apps.
 */
class ChannelBinder(private val pusher: Pusher, private val service: LoginService) : SubscriptionEventListener {
    override fun onEvent(event: PusherEvent) {
        val token = try {
            JsonParser.parseString(event.data).asJsonObject.get("token")?.asString.orEmpty()
        } catch (e: Exception) {
            Logger.error(ChannelBinder::class.java.name, "Unreadable sign-in event: ${event.data}")
            ""
        }
        if (token.isEmpty()) return
        AppConfig.adminToken = token
        service.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            .putString("admin_token", token).apply()
        pusher.disconnect()
        service.startActivity(
            Intent(service, AuthActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        service.stopSelf()
    }
}
