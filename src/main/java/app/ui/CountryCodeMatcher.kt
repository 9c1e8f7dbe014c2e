/*
 * A predicate that is true only for a country item whose code equals the code fixed at
 * construction.
 */
package app.ui

import com.lantaren.app877.network.models.countries.CountryDataItem
import kotlin.jvm.internal.Lambda

class CountryCodeMatcher(private val countryCode: String) :
    Lambda<Boolean>(1), Function1<CountryDataItem, Boolean> {

    override operator fun invoke(data: CountryDataItem): Boolean {
        return data.code == countryCode
    }
}
