/*
 * Validates and submits the shipping form held in Compose states. When the fragment reports
 * countryMatched, the required fields are checked in order and only the first blank one is
 * toasted. If none is blank, every field is trimmed, the typed country and state names are turned
 * into codes using ApiData's shipping countries, and everything goes to saveShippingDetails. When
 * countryMatched is false, all checks are skipped and nine empty strings are saved instead.
 */
package app.ui

import app.utils.ToastUtils
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.countries.CountryDataItem
import com.lantaren.app877.network.models.countries.State

class ShippingFormSubmitAction(

    private val fragment: ShippingDetailsFragment,

    private val firstName: androidx.compose.runtime.MutableState<String>,

    private val lastName: androidx.compose.runtime.MutableState<String>,

    private val country: androidx.compose.runtime.MutableState<String>,

    private val address: androidx.compose.runtime.MutableState<String>,

    private val city: androidx.compose.runtime.MutableState<String>,

    private val state: androidx.compose.runtime.MutableState<String>,

    private val zipCode: androidx.compose.runtime.MutableState<String>,

    private val company: androidx.compose.runtime.MutableState<String>,

    private val address2: androidx.compose.runtime.MutableState<String>

) : kotlin.jvm.functions.Function0<Unit> {

    override fun invoke() {

        val f = fragment

        // countryMatched is read from the fragment when the action runs, so its value at that
        // moment decides which path is taken.
        if (f.countryMatched) {

            // Only the first empty field gets a toast. Company and address2 are never checked. The
            // check is isBlank, so "  " is treated as empty.
            if (firstName.value.isBlank()) {
                ToastUtils.makeToast(
                    f.requireContext(),
                    f.getString(R.string.first_name)
                ).show()

            } else if (lastName.value.isBlank()) {
                ToastUtils.makeToast(
                    f.requireContext(),
                    f.getString(R.string.last_name)
                ).show()

            } else if (country.value.isBlank()) {
                ToastUtils.makeToast(
                    f.requireContext(),
                    f.getString(R.string.shipping_country)
                ).show()

            } else if (address.value.isBlank()) {
                ToastUtils.makeToast(
                    f.requireContext(),
                    f.getString(R.string.enter_shipping_address)
                ).show()

            } else if (city.value.isBlank()) {
                ToastUtils.makeToast(
                    f.requireContext(),
                    f.getString(R.string.shipping_city)
                ).show()

            } else if (state.value.isBlank()) {
                ToastUtils.makeToast(
                    f.requireContext(),
                    f.getString(R.string.shipping_state)
                ).show()

            } else if (zipCode.value.isBlank()) {
                ToastUtils.makeToast(
                    f.requireContext(),
                    f.getString(R.string.billing_zipcode)
                ).show()

            } else {
                // cc and cd hold the trimmed country and state names. They are the keys for
                // matching and the values sent when no match is found.
                val cc = country.value.trim().toString()
                val cd = state.value.trim().toString()

                // The shared ApiData instance is made to exist before getShippingCountries is
                // called on it.
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }

                val list =
                    ApiData.getShippingCountries(f.requireContext())

                // --- displayedCountries filter ---
                val displayedCountries = ArrayList<CountryDataItem>()

                // The match ignores case and compares the trimmed input. "france" and "France "
                // both match "France".
                for (p in list) {
                    // Every matching country is collected, but only the first one is used below.
                    if (p.name.equals(
                            cc,
                            true
                        )
                    ) {
                        displayedCountries += p
                    }
                }

                // cc2 and cd2 start as the typed names, so an unmatched country is sent as its
                // name rather than a code. For example, "Frnce" is saved as "Frnce".
                var cc2 = cc
                var cd2 = cd

                if (displayedCountries.isNotEmpty()) {

                    // The first matching country supplies both the country code and the state
                    // list. States are looked up only within that country.
                    cc2 =
                        displayedCountries.first().code

                    // --- displayedStates filter ---
                    val states =
                        displayedCountries.first().states

                    val displayedStates = ArrayList<State>()

                    for (p in states) {
                        if (p.name.equals(
                                cd,
                                true
                            )
                        ) {
                            displayedStates += p
                        }
                    }

                    // When no state in that country matches, the typed name is kept. The country
                    // still goes as its code, and a typed "Paris " goes as "Paris".
                    if (displayedStates.isNotEmpty()) {
                        cd2 = displayedStates.first().code
                    }
                }

                // Arguments run first name, last name, company, country, address, address2, city,
                // state, zip. Company and address2 are trimmed but may be empty.
                f.saveShippingDetails(
                    firstName.value.trim().toString(),
                    lastName.value.trim().toString(),
                    company.value.trim().toString(),
                    cc2,
                    address.value.trim().toString(),
                    address2.value.trim().toString(),
                    city.value.trim().toString(),
                    cd2,
                    zipCode.value.trim().toString()
                )
            }

        } else {

            // The path where countryMatched is false saves all nine values as empty strings, with
            // no validation and no toast.
            f.saveShippingDetails(
                "", "", "", "", "", "", "", "", ""
            )
        }
    }
}
