/*
 * Supplies the values for a checkout address form, with each getter returning one billing or
 * shipping field as a string. A flag picks the source: the profile's nested billing and shipping
 * when it is set, otherwise the separately stored billing and shipping objects. Any null object or
 * field gives an empty string. The country getters look up the stored code in the country list,
 * return its display name and keep that country's states. The state getters use those states to
 * turn a state code into a name, so the country getter must run before the matching state getter.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lantaren.app877.network.models.countries.CountryDataItem
import com.lantaren.app877.network.models.countries.State
import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.network.models.userProfile.Shipping
import com.lantaren.app877.network.models.userProfile.UserProfileData

class AddressViewModel2 : ViewModel() {

    private var profile: UserProfileData? = null
    private var billing: Billing? = null
    private var shipping: Shipping? = null
    /**
     * When true, every getter reads from profile and ignores billing and shipping; when false,
     * profile is never read.
     */
    private var useProfile = false
    /**
     * Country catalogue matched by code. Until setCountries is called it is empty, so country
     * names come back empty and state codes stay unresolved.
     */
    private var countries = ArrayList<CountryDataItem>()

    /**
     * Only the country-name getters fill these, from the matched country. Nothing here clears
     * them, so a list from an earlier lookup stays until another match replaces it.
     */
    private var billingStates = ArrayList<State>()
    private var shippingStates = ArrayList<State>()

    val loadingState = MutableLiveData<Boolean>()
    val savingState = MutableLiveData<Boolean>()
    val validState = MutableLiveData<Boolean>()
    val completeState = MutableLiveData<Boolean>()
    val profileFlag = MutableLiveData<Boolean>()
    val shippingFlag = MutableLiveData<Boolean>()
    /** Whether a logged-out shopper must create an account to check out. */
    val isCreateAccountRequired = MutableLiveData<Boolean>()
    /** Whether the shopper chose to create an account with this order. */
    val createAccount = MutableLiveData<Boolean>()

    fun setProfile(profile: UserProfileData?) {
        this.profile = profile
    }

    fun setBilling(billing: Billing?) {
        this.billing = billing
    }

    fun setShipping(shipping: Shipping?) {
        this.shipping = shipping
    }

    fun setUseProfile(useProfile: Boolean) {
        this.useProfile = useProfile
    }

    fun setCountries(countries: ArrayList<CountryDataItem>) {
        this.countries = countries
    }


    /**
     * Like the other plain getters, this reads one field from the source the flag picks and maps a
     * null object or field to an empty string.
     */
    fun getBillingFirstName(): String {
        return if (useProfile) {
            profile?.billing?.first_name ?: ""
        } else {
            billing?.first_name ?: ""
        }
    }

    fun getBillingLastName(): String {
        return if (useProfile) {
            profile?.billing?.last_name ?: ""
        } else {
            billing?.last_name ?: ""
        }
    }

    fun getBillingCompany(): String {
        return if (useProfile) {
            profile?.billing?.company ?: ""
        } else {
            billing?.company ?: ""
        }
    }

    fun getBillingAddress1(): String {
        return if (useProfile) {
            profile?.billing?.address_1 ?: ""
        } else {
            billing?.address_1 ?: ""
        }
    }

    fun getBillingAddress2(): String {
        return if (useProfile) {
            profile?.billing?.address_2 ?: ""
        } else {
            billing?.address_2 ?: ""
        }
    }

    fun getBillingCity(): String {
        return if (useProfile) {
            profile?.billing?.city ?: ""
        } else {
            billing?.city ?: ""
        }
    }

    fun getBillingCountryName(): String {
        var country = ""
        var state = ""

        // Country and state are read together from the same source, and both stay empty when that
        // object is null.
        if (useProfile) {
            profile?.billing?.also {
                country = it.country
                state = it.state
            }
        } else {
            billing?.also {
                country = it.country
                state = it.state
            }
        }

        val countryList = ArrayList<CountryDataItem>()
        countries.map {
            // The match ignores case, so a stored "de" finds an item with code "DE". If several
            // items match, only the first is used.
            if (it.code.equals(country, true)) {
                countryList.add(it)
            }
        }
        return if (countryList.isNotEmpty()) {
            val firstList = countryList.first()

            // States are stored only when the address has a state, so an address without one
            // leaves the previous billingStates in place.
            if (state.isNotEmpty())
                billingStates = firstList.states

            firstList.name
        } else
            ""
    }

    fun getBillingStateName(): String {
        var state = ""

        if (useProfile) {
            profile?.billing?.also {
                state = it.state
            }
        } else {
            billing?.also {
                state = it.state
            }
        }

        // With no states list (no country matched yet, or getBillingCountryName not called first),
        // the stored code is returned unchanged.
        if (billingStates.isEmpty())
            return state

        val stateList = ArrayList<State>()

        billingStates.map {
            if (it.code.equals(state, true))
                stateList.add(it)
        }

        // When no state code matches, ignoring case, the stored code is returned unchanged rather
        // than an empty string.
        return if (stateList.isNotEmpty()) {
            stateList.first().name
        } else {
            state
        }
    }

    fun getBillingPostcode(): String {
        return if (useProfile) {
            profile?.billing?.postcode ?: ""
        } else {
            billing?.postcode ?: ""
        }
    }

    fun getBillingEmail(): String {
        return if (useProfile) {
            profile?.billing?.email ?: ""
        } else {
            billing?.email ?: ""
        }
    }

    fun getBillingPhone(): String {
        return if (useProfile) {
            profile?.billing?.phone ?: ""
        } else {
            billing?.phone ?: ""
        }
    }

    fun getShippingFirstName(): String {
        return if (useProfile) {
            profile?.shipping?.first_name ?: ""
        } else {
            shipping?.first_name ?: ""
        }
    }

    fun getShippingLastName(): String {
        return if (useProfile) {
            profile?.shipping?.last_name ?: ""
        } else {
            shipping?.last_name ?: ""
        }
    }

    fun getShippingCompany(): String {
        return if (useProfile) {
            profile?.shipping?.company ?: ""
        } else {
            shipping?.company ?: ""
        }
    }

    fun getShippingAddress1(): String {
        return if (useProfile) {
            profile?.shipping?.address_1 ?: ""
        } else {
            shipping?.address_1 ?: ""
        }
    }

    fun getShippingAddress2(): String {
        return if (useProfile) {
            profile?.shipping?.address_2 ?: ""
        } else {
            shipping?.address_2 ?: ""
        }
    }

    fun getShippingCity(): String {
        return if (useProfile) {
            profile?.shipping?.city ?: ""
        } else {
            shipping?.city ?: ""
        }
    }

    /**
     * Same lookup as getBillingCountryName, but it reads the shipping source and fills
     * shippingStates.
     */
    fun getShippingCountryName(): String {
        var country = ""
        var state = ""

        if (useProfile) {
            profile?.shipping?.also {
                country = it.country
                state = it.state
            }
        } else {
            shipping?.also {
                country = it.country
                state = it.state
            }
        }

        val countryList = ArrayList<CountryDataItem>()
        countries.map {
            if (it.code.equals(country, true)) {
                countryList.add(it)
            }
        }
        return if (countryList.isNotEmpty()) {
            val firstList = countryList.first()

            if (state.isNotEmpty())
                shippingStates = firstList.states

            firstList.name
        } else
            ""
    }

    fun getShippingStateName(): String {
        var state = ""

        if (useProfile) {
            profile?.shipping?.also {
                state = it.state
            }
        } else {
            shipping?.also {
                state = it.state
            }
        }

        // This depends on getShippingCountryName having filled shippingStates; otherwise the raw
        // state code comes back.
        if (shippingStates.isEmpty())
            return state

        val stateList = ArrayList<State>()

        shippingStates.map {
            if (it.code.equals(state, true))
                stateList.add(it)
        }

        return if (stateList.isNotEmpty()) {
            stateList.first().name
        } else {
            state
        }
    }

    fun getShippingPostcode(): String {
        return if (useProfile) {
            profile?.shipping?.postcode ?: ""
        } else {
            shipping?.postcode ?: ""
        }
    }

}
