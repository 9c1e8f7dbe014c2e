package app.teldario.model

/**
 * One store of the store picker: its credentials, what the row shows, and the flags (1 = shown)
 * for the name, country, site address, flag and icon.
 */
class TeldaRioItem {
    var clientId: String? = null
    var clientSecret: String? = null
    var appName: String? = null
    var countryName: String? = null
    var storeUrl: String? = null
    var imageUrl: String? = null
    var showAppName: Int? = null
    var showCountryName: Int? = null
    var showSiteUrl: Int? = null
    var showCountryFlag: Int? = null
    var showAppIcon: Int? = null
}
