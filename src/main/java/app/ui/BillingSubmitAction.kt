/*
 * Validates a billing form held in Compose string states when invoked, showing a toast and
 * stopping at the first field that fails. After validation it turns the entered country and state
 * names into codes by matching them against ApiData's billing countries and then the fragment's
 * country list, and it trims every field. Only when the fragment has settings data does it build a
 * Billing, set ApiData flags from the ship-to-destination setting, and pass the values to the
 * fragment's updateUserProfile or saveBillingDetails. The fragment supplies the context, strings,
 * country lookups and routing flags.
 */
package app.ui

import android.util.Patterns
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.countries.CountryDataItem
import com.lantaren.app877.network.models.countries.State
import com.lantaren.app877.network.models.settings.SettingsDataItem
import com.lantaren.app877.network.models.userProfile.Billing
import androidx.compose.runtime.MutableState
import app.utils.ToastUtils

class BillingSubmitAction(
    private val firstName: MutableState<String>, 
    private val fragment: BillingDetailsFragment, 
    private val lastName: MutableState<String>, 
    private val email: MutableState<String>, 
    private val phone: MutableState<String>, 
    private val country: MutableState<String>, 
    private val address: MutableState<String>, 
    private val city: MutableState<String>, 
    private val state: MutableState<String>, 
    private val zip: MutableState<String>, 
    private val company: MutableState<String>, 
    private val address2: MutableState<String>
) : Function0<Unit> {
    /**
     * Checks run from top to bottom and each failure returns at once, so the user sees one message
     * per tap and later fields are checked only after earlier ones pass.
     */
    override fun invoke() {
        if (firstName.value.isBlank()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.first_name)).show()
            return
        }
        if (lastName.value.isBlank()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.last_name)).show()
            return
        }
        if (email.value.isBlank()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.email_empty)).show()
            return
        }
        // matches() needs the whole untrimmed email to fit the platform email pattern. This check
        // runs after the blank check, so an empty value gets the empty-email message instead.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.value).matches()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string._valid_email)).show()
            return
        }
        if (phone.value.isBlank()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.enter_phonenumber)).show()
            return
        }
        val value = phone.value
        // Length counts every character of the untrimmed value, including signs and spaces, and
        // the range is inclusive: 6 and 14 pass, while 5 and 15 fail. For example, "+1234567890"
        // has 11 characters and passes.
        if (value.length !in 6..14) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.valid_phone_number)).show()
            return
        }
        if (country.value.isBlank()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.billing_country)).show()
            return
        }
        if (address.value.isBlank()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.billing_address)).show()
            return
        }
        if (city.value.isBlank()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.blilling_city)).show()
            return
        }
        if (state.value.isBlank()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.billing_state)).show()
            return
        }
        if (zip.value.isBlank()) {
            ToastUtils.makeToast(this.fragment.requireContext(), this.fragment.getString(R.string.billing_zipcode)).show()
            return
        }
        // Both start as the trimmed typed names and become codes only where a lookup below finds a
        // match. Otherwise the typed text is what gets submitted.
        var countryCode = country.value.trim()
        var stateCode = state.value.trim()
        // Makes sure ApiData.instance exists before the billing countries are read.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val billingCountries = ApiData.getBillingCountries(this.fragment.requireContext())
        val matchingCountries = ArrayList<CountryDataItem>()
        for (countryItem in billingCountries) {
            // Case-insensitive match on the trimmed entry. With duplicates, the first match
            // wins.
            if (countryItem.name.equals(countryCode, true)) {
                matchingCountries.add(countryItem)
            }
        }
        // Replace the entered country and state names by their codes
        if (!matchingCountries.isEmpty()) {
            // The state is searched only inside the matched country, so a state name is never
            // resolved when the country name had no match.
            val countryDataItem = matchingCountries.first()
            countryCode = countryDataItem.code
            val matchingStates = ArrayList<State>()
            for (stateItem in countryDataItem.states) {
                if (stateItem.name.equals(stateCode, true)) {
                    matchingStates.add(stateItem)
                }
            }
            // An unmatched state name stays as typed, even though the country has already become a
            // code.
            if (!matchingStates.isEmpty()) {
                stateCode = matchingStates.first().code
            }
        }
        // Only trimmed copies are sent; the state holders keep the user's text unchanged.
        val trimmedFirstName = firstName.value.trim()
        val trimmedLastName = lastName.value.trim()
        val trimmedCompany = company.value.trim()
        val trimmedEmail = email.value.trim()
        val trimmedPhone = phone.value.trim()
        val trimmedAddress = address.value.trim()
        val trimmedAddress2 = address2.value.trim()
        val trimmedCity = city.value.trim()
        val trimmedZip = zip.value.trim()
        val settingsData = this.fragment.settingsData
        // With no settings data nothing below runs: no Billing is built, nothing is saved and no
        // message is shown.
        if (settingsData != null) {
            val matchingMainCountries = ArrayList<CountryDataItem>()
            // This second lookup compares names against countryCode as it now stands. After a
            // first-pass hit, it matches only a country whose name equals that code. If the first
            // pass found nothing, it can still resolve the typed name. A null fragment list counts
            // as empty.
            for (countryItem in this.fragment.countries.orEmpty()) {
                if (countryItem.name.equals(countryCode, true)) {
                    matchingMainCountries.add(countryItem)
                }
            }
            if (!matchingMainCountries.isEmpty()) {
                val mainCountry = matchingMainCountries.first()
                countryCode = mainCountry.code
                val matchingMainStates = ArrayList<State>()
                for (stateItem in mainCountry.states) {
                    if (stateItem.name.equals(stateCode, true)) {
                        matchingMainStates.add(stateItem)
                    }
                }
                if (!matchingMainStates.isEmpty()) {
                    stateCode = matchingMainStates.first().code
                }
            }
            // Built after both lookups so it carries the final codes. The constructor takes its
            // values by position, address first and state last, so the argument order must match
            // it.
            val billing = Billing(trimmedAddress, trimmedAddress2, trimmedCity, trimmedCompany, countryCode, trimmedEmail, trimmedFirstName, trimmedLastName, trimmedPhone, trimmedZip, stateCode)
            // Every setting with this id is collected, but only the first one's value is read.
            val shipToDestinationSettings = ArrayList<SettingsDataItem>()
            val iterator = settingsData.iterator()
            while (iterator.hasNext()) {
                val setting = iterator.next()
                if (setting.id == "woocommerce_ship_to_destination") {
                    shipToDestinationSettings.add(setting)
                }
            }
            if (!shipToDestinationSettings.isEmpty()) {
                try {
                    // Compared ignoring case: "shipping" sets initialized to false, "billing" sets
                    // it to true, and any other value sets loading to true. An exception here also
                    // sets loading. With no matching setting, none of these flags change.
                    val shipToDestination = shipToDestinationSettings.first().value.toString()
                    if (shipToDestination.equals("shipping", true)) {
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        val apiData = ApiData.instance!!
                        apiData.initialized = false
                    } else if (shipToDestination.equals("billing", true)) {
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        val apiData = ApiData.instance!!
                        apiData.initialized = true
                    } else {
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        val apiData = ApiData.instance!!
                        apiData.loading = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val apiData = ApiData.instance!!
                    apiData.loading = true
                }
            }
            // Routing works like this: when not coming from the cart, the profile is always
            // updated. From the cart, a logged-in user with radioDefaultSelection set updates the
            // profile, and every other case saves the billing details.
            if (this.fragment.fromCartScreen) {
                // Mode 0 is Context.MODE_PRIVATE. A missing isLoggedIn key reads as false and so
                // takes the save path.
                val sharedPreferences = this.fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
                if (sharedPreferences.getBoolean("isLoggedIn", false)) {
                    if (this.fragment.radioDefaultSelection) {
                        this.fragment.updateUserProfile(billing, trimmedFirstName, trimmedLastName, trimmedCompany, countryCode, trimmedAddress, trimmedAddress2, trimmedCity, stateCode, trimmedZip)
                    } else {
                        this.fragment.saveBillingDetails(billing, trimmedFirstName, trimmedLastName, trimmedCompany, countryCode, trimmedAddress, trimmedAddress2, trimmedCity, stateCode, trimmedZip)
                    }
                } else {
                    this.fragment.saveBillingDetails(billing, trimmedFirstName, trimmedLastName, trimmedCompany, countryCode, trimmedAddress, trimmedAddress2, trimmedCity, stateCode, trimmedZip)
                }
            } else {
                this.fragment.updateUserProfile(billing, trimmedFirstName, trimmedLastName, trimmedCompany, countryCode, trimmedAddress, trimmedAddress2, trimmedCity, stateCode, trimmedZip)
            }
        }
    }
}
