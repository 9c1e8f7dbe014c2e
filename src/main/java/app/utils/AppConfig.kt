package app.utils

/**
 * The app's credentials and environment: set at start from the launch extras or the stored
 * choice, and by the store picker and the owner's preview.
 */
object AppConfig {
    var environment = "live"
    var environmentSet = false
    var clientId = ""
    var clientSecret = ""
    var appId = ""
    var adminToken = ""
    var isDemo = false
    var appUrl = "https://app.quillbase.example/"
    var pusherKey = "YOUR_LIVE_PUSHER_KEY"
}
