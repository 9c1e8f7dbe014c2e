/*
 * Predicate that accepts a country item whose code exactly equals the given code, with case
 * counting.
 */
package app.ui

import com.lantaren.app877.network.models.countries.CountryDataItem

class CountryCodeMatcher2(private val countryCode: String) : Function1<CountryDataItem, Boolean> {
    override fun invoke(item: CountryDataItem): Boolean {
        return item.code == this.countryCode
    }
}
