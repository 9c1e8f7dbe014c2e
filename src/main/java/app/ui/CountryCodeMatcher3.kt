/*
 * Predicate that is true when a country item's code equals the shared ObjectRef's current element,
 * which is read again on every call.
 */
package app.ui

import com.lantaren.app877.network.models.countries.CountryDataItem
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref.ObjectRef

class CountryCodeMatcher3(val selectedCode: ObjectRef<String>) : Lambda<Boolean>(1), Function1<CountryDataItem, Boolean> {
    override fun invoke(p1: CountryDataItem): Boolean {
        return p1.code == selectedCode.element
    }
}
