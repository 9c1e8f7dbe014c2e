package app.ads

/**
 * Holds the ad unit id of the app-open ad being shown.
 */
class AdUnitHolder {
    var adUnitId: String? = null
}
