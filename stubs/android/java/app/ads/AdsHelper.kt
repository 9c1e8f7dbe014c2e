package app.ads

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.lantaren.app877.network.models.defaultData.DefaultData

/**
 * Stand-in for the app's ad loader (ad services are an outside service, not rebuilt here): a
 * screen's ad slots stay empty and hidden.
 */
class AdsHelper(activity: Activity) {
    fun loadAds(activity: Activity, defaultData: DefaultData, screen: String, top: LinearLayout, bottom: LinearLayout) {
        top.visibility = View.GONE
        bottom.visibility = View.GONE
    }
}
