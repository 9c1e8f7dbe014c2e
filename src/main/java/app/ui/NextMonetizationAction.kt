/*
 * Steps through appMonetizationData one entry at a time: while index is not the last position,
 * invoking it shows the app-open ad for index + 1 with the same arguments; at the last entry it
 * moves on to SplashFragment.checkMultisiteStore.
 */
package app.ui

import com.lantaren.app877.network.models.defaultData.AppMonetizationDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import kotlin.jvm.functions.Function0

class NextMonetizationAction(private val index: Int, private val defaultData: DefaultData, private val adController: SplashFragment, private val appMonetizationData: List<AppMonetizationDataItem>) : Function0<Unit>{
    override fun invoke() {
        if (index != appMonetizationData.size - 1) SplashFragment.showAppOpenAd(
            index + 1,
            defaultData,
            adController,
            appMonetizationData
        )
        else SplashFragment.checkMultisiteStore(adController, defaultData)
    }
}
