package app.model

/** One of the store owner's apps in the my-apps list. */
class AppItem {
    var id: Int? = null
    var appName: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
    var token: String? = null
    var image: String? = null
    /** Display name of the app's website technology. */
    var technology: String? = null
}
