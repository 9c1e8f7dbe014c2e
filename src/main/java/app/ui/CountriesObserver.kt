/*
 * Stores the country list from a successful API result through ApiData, using the profile
 * fragment's context. Null, failure and any other result are ignored.
 */
package app.ui

import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.countries.CountryDataItem
import app.network.api.ApiResult

class CountriesObserver(
    private val fragment: ProfileFragment
) : androidx.lifecycle.Observer<ApiResult<*>?> {

    override fun onChanged(result: ApiResult<*>?) {

        if (result is ApiResult.Success<*>) {

            // Creates the shared ApiData instance before saving if none exists yet.
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }

            ApiData.saveAllCountries(

                fragment.requireContext(),

                result.value as List<CountryDataItem>
            )
        }
    }
}
