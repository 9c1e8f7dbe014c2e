/*
 * Runs one step of a chain over the monetization items. For the last index it routes onward
 * through routeMultisite; for any other index it calls showAppOpenAd with the next index.
 */
package app.ui

import com.lantaren.app877.network.models.defaultData.AppMonetizationDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData

class MonetizationChainStep(

    private val index: Int,

    private val defaultData: DefaultData,

    private val owner: LaunchFragment,

    private val monetizationItems: List<AppMonetizationDataItem>

) : kotlin.jvm.functions.Function0<Unit> {

    override fun invoke() {

        // size is the last valid index. For example, 3 items give 2. An empty list gives -1, so an
        // index of 0 takes the else branch.
        val size = monetizationItems.size - 1

        if (index == size) {

            LaunchFragment.routeMultisite(
                owner,
                defaultData
            )

        } else {

            LaunchFragment.showAppOpenAd(

                index + 1,

                defaultData,

                owner,

                monetizationItems

            )
        }
    }
}
