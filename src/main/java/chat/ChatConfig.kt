package chat

/**
 * Which support chat to show: [module] 1 a chat page at [chatUrl], 3 a chat script, 4 LiveChat
 * (licence number), 5 Zendesk (account key), 6 Intercom (app id and API key).
 */
class ChatConfig(
    val module: Int,
    val chatUrl: String?,
    val tawkScriptKey: String?,
    val liveChatLicenseNumber: String?,
    val zendesKey: String?,
    val intercomAppId: String?,
    val intercomApiKey: String?
) {
    /** The settings the chat screen collects before building a config. */
    object Settings {
        var module: Int = 1
        var chatUrl: String? = null
        var tawkScriptKey: String? = null
        var liveChatLicenseNumber: String? = null
        var zendesKey: String? = null
        var intercomAppId: String? = null
        var intercomApiKey: String? = null
    }
}
