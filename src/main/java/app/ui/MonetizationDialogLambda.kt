/*
 * A no-argument callback that, when invoked, builds a MonetizationChainStep from the stored type,
 * data, fragment and items and runs it at once.
 */
package app.ui

import com.lantaren.app877.network.models.defaultData.AppMonetizationDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import kotlin.jvm.internal.Lambda

class MonetizationDialogLambda(
    val monetizationType: Int,
    val data: DefaultData,
    val fragment: LaunchFragment,
    val monetizationItems: List<AppMonetizationDataItem>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // requireActivity throws IllegalStateException if the fragment is not attached, so the
        // step is not built in that case.
        fragment.requireActivity()
        MonetizationChainStep(
            index = monetizationType,
            defaultData = data,
            owner = fragment,
            monetizationItems = monetizationItems
        ).invoke()
    }
}
