package app.ads

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.lantaren.app877.network.models.defaultData.AppMonetizationDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.defaultData.WebViewAds

/**
 * A screen's ads when app_monetization's implementation_version is not "1": each active item of
 * app_monetization_data is shown at its locations for the screen's module (a location whose item
 * is "" or "all"), banners in the top or bottom container by the location's ad_position and
 * interstitials over the activity. Items and locations run one after another, so two
 * interstitials never open at once.
 */
class AdLoader(private val activity: FragmentActivity) {

    fun load(activity: FragmentActivity, defaultData: DefaultData?, moduleName: String, top: ViewGroup, bottom: ViewGroup) {
        val monetization = defaultData?.theme?.app_monetization
        val items = monetization?.app_monetization_data.orEmpty().filter { it.ad_status.equals("active", true) }
        val fit = monetization?.app_monetization_settings?.fit_banner_ad_in_full_screen?.toIntOrNull()
        showItem(items, 0, moduleName, top, bottom, fit)
    }

    fun loadAds(activity: FragmentActivity, defaultData: DefaultData?, moduleName: String, top: ViewGroup, bottom: ViewGroup) =
        load(activity, defaultData, moduleName, top, bottom)

    fun displayAds(activity: FragmentActivity, defaultData: DefaultData?, moduleName: String, top: ViewGroup, bottom: ViewGroup) =
        load(activity, defaultData, moduleName, top, bottom)

    fun setAds(activity: FragmentActivity, defaultData: DefaultData?, moduleName: String, top: ViewGroup, bottom: ViewGroup) =
        load(activity, defaultData, moduleName, top, bottom)

    /** A legacy (implementation_version "1") slot's banner. */
    fun setAds(ad: WebViewAds, top: ViewGroup, bottom: ViewGroup, activity: FragmentActivity, onComplete: () -> Unit) =
        AdManager.showBanner(activity, ad.ad_unit_id, ad.ad_position, top, bottom, onShowAdComplete = onComplete)

    private fun showItem(items: List<AppMonetizationDataItem>, index: Int, moduleName: String, top: ViewGroup, bottom: ViewGroup, fit: Int?) {
        if (index == items.size) return
        showLocation(items[index], 0, moduleName, top, bottom, fit) {
            showItem(items, index + 1, moduleName, top, bottom, fit)
        }
    }

    private fun showLocation(
        item: AppMonetizationDataItem, index: Int, moduleName: String, top: ViewGroup, bottom: ViewGroup, fit: Int?,
        onComplete: () -> Unit
    ) {
        if (index == item.location.size) return onComplete()
        val location = item.location[index]
        val next = { showLocation(item, index + 1, moduleName, top, bottom, fit, onComplete) }
        if (location.module_name != moduleName || (location.item.isNotEmpty() && !location.item.equals("all", true))) return next()
        when (item.type) {
            "banner" -> AdManager.showBanner(activity, item.android_ad_unit_id, location.ad_position, top, bottom, fit, next)
            "interstitial" -> AdManager.showInterstitial(activity, item.android_ad_unit_id, next)
            else -> next()
        }
    }
}
