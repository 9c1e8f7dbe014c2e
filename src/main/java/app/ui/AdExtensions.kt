package app.ui

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.ads.AdManager

/** A banner in [top] or [bottom] by [adPosition]; [onComplete] runs once it has loaded or failed. */
fun FragmentActivity.loadBannerAd(
    adUnitId: String?, adPosition: String?, top: ViewGroup, bottom: ViewGroup, fitInFullScreen: Int? = null,
    onComplete: () -> Unit = {}
) = AdManager.showBanner(this, adUnitId, adPosition, top, bottom, fitInFullScreen, onComplete)

/** An interstitial; [onComplete] runs when it is closed or fails to load. */
fun FragmentActivity.showInterstitialAd(adUnitId: String?, onComplete: () -> Unit) =
    AdManager.showInterstitial(this, adUnitId, onComplete)
