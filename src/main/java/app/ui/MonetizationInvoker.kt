/*
 * When invoked, builds and runs a NextMonetizationAction from the stored position, data, splash
 * fragment and item list; requireActivity first throws if the fragment is detached.
 */
package app.ui

import com.lantaren.app877.network.models.defaultData.AppMonetizationDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData

class MonetizationInvoker(
    val position:Int,
    val defaultData: DefaultData,
    val splash:SplashFragment,
    val listMonetizationItems: List<AppMonetizationDataItem>
) : Function0<Unit> {
    override fun invoke() {
        splash.requireActivity()
        NextMonetizationAction(position, defaultData, splash, listMonetizationItems).invoke()
    }
}
