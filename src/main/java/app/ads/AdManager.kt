package app.ads

import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Shows single ads through the ad SDK. Each call ends in its completion callback once the ad has
 * loaded, been closed or failed, and at once without an ad unit id.
 */
object AdManager {

    /**
     * A banner in [templateContainer] when [adPosition] is "top", otherwise in [llAdBottom];
     * [fitInFullScreen] 1 sizes it to the screen's width. A banner that fails is removed.
     */
    fun showBanner(
        activity: Activity,
        adUnitId: String?,
        adPosition: String?,
        templateContainer: ViewGroup,
        llAdBottom: ViewGroup,
        fitInFullScreen: Int? = null,
        onShowAdComplete: () -> Unit
    ) {
        if (adUnitId.isNullOrEmpty()) return onShowAdComplete()
        val container = if (adPosition == "top") templateContainer else llAdBottom
        val adView = AdView(activity)
        adView.adUnitId = adUnitId
        val metrics = activity.resources.displayMetrics
        adView.setAdSize(
            if (fitInFullScreen == 1) AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (metrics.widthPixels / metrics.density).toInt())
            else AdSize.BANNER
        )
        var done = false
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                if (done) return
                done = true
                onShowAdComplete()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                if (done) return
                done = true
                container.removeView(adView)
                onShowAdComplete()
            }
        }
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /** An interstitial over [activity]; [onComplete] runs when it is closed or fails to load. */
    fun showInterstitial(activity: Activity, adUnitId: String?, onComplete: () -> Unit) {
        if (adUnitId.isNullOrEmpty()) return onComplete()
        InterstitialAd.load(activity, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() = onComplete()

                    override fun onAdFailedToShowFullScreenContent(error: AdError) = onComplete()
                }
                ad.show(activity)
            }

            override fun onAdFailedToLoad(error: LoadAdError) = onComplete()
        })
    }

    /** An app-open ad over [activity] (the start's); [onComplete] runs when it is closed or fails to load. */
    fun showAppOpenAd(activity: Activity, adUnitId: String?, onComplete: () -> Unit) {
        if (adUnitId.isNullOrEmpty()) return onComplete()
        AppOpenAd.load(activity, adUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() = onComplete()

                    override fun onAdFailedToShowFullScreenContent(error: AdError) = onComplete()
                }
                ad.show(activity)
            }

            override fun onAdFailedToLoad(error: LoadAdError) = onComplete()
        })
    }
}
