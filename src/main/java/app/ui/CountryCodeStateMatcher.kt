/*
 * Like CountryCodeMatcher, but reads the code from a shared Ref on every call, so a later change
 * to its element affects the next match.
 */
package app.ui

import com.lantaren.app877.network.models.countries.CountryDataItem
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class CountryCodeStateMatcher(private val countryCodeState: Ref.ObjectRef<String>) :
    Lambda<Boolean>(1), Function1<CountryDataItem, Boolean> {

    override operator fun invoke(data: CountryDataItem): Boolean {
        return data.code == countryCodeState.element
    }
}
