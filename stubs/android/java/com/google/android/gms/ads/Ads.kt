package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

/*
 * Stand-in for the Google Mobile Ads SDK (ad services are outside services, not rebuilt here):
 * the classes and members the app's ad helpers use. No ad network answers, so every load ends in
 * onAdFailedToLoad with "no fill" and nothing is shown.
 */

/** A request for an ad. */
class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** A banner's size in dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

/** Why an ad failed. */
open class AdError(val code: Int, val message: String)

/** Why a load failed; code 3 is "no fill". */
class LoadAdError(code: Int, message: String) : AdError(code, message)

/** A banner's load events. */
abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

/** A banner view. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /** Reports "no fill" on the main thread, as the SDK reports a load with no ad. */
    fun loadAd(request: AdRequest) {
        post { adListener?.onAdFailedToLoad(LoadAdError(3, "No fill.")) }
    }
}

/** A full-screen ad's events. */
abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}
