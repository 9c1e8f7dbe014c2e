package app.teldario.model

/** A connected store in the store picker, with which of its parts to show (1 shows). */
class TeldaRioItem {
    var clientId: String? = null
    var clientSecret: String? = null
    var appName: String? = null
    var countryName: String? = null
    var storeUrl: String? = null
    var imageUrl: String? = null
    var showAppName: Int? = 0
    var showCountryName: Int? = 0
    var showSiteUrl: Int? = 0
    var showCountryFlag: Int? = 0
    var showAppIcon: Int? = 0
}
