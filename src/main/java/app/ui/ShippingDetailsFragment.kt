/*
 * Shows a shipping address form in a Compose view and sends the entered address either to the
 * server or to local storage. onViewCreated must run first, because it loads the default, login
 * and country data and reads the navigation flags that later decide the path. saveShippingDetails
 * builds a Shipping value, either from the form with country and state names mapped to codes or
 * copied from stored billing data. It then calls updateShippingDetails or
 * saveShippingDetailsLocally. A server update goes through ShippingViewModel and is finished by
 * the profileResult observer, and flags on the activity-scoped AddressViewModel2 tell other
 * screens the address changed.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import app.base.BaseFragment
import app.base.BaseRepository

import app.network.api.ApiResult
import app.utils.ToastUtils
import app.network.api.ApiService
import app.repository.ShippingRepository
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.printLog
import app.utils.showMessage
import app.viewmodel.AddressViewModel2
import app.viewmodel.ShippingViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.databinding.FragmentShippingDetailsComposeBinding
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.countries.CountryDataItem
import com.lantaren.app877.network.models.countries.State
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.network.models.userProfile.Shipping
import com.lantaren.app877.network.models.userProfile.UserProfileData
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.gson.Gson

class ShippingDetailsFragment : BaseFragment<ShippingViewModel, ViewBinding, BaseRepository>() {
    /**
     * Loaded in onViewCreated; updateShippingDetails reads the profile API URL from it, so it must
     * be set before that call.
     */
    private lateinit var defaultData: DefaultData
    /**
     * Null when no user is logged in; updateShippingDetails then sends nothing, and
     * saveShippingDetails uses it to pick which billing source to copy.
     */
    var loginData: LoginData? = null
    /**
     * Used by saveShippingDetails to map typed country and state names to their codes; loaded in
     * onViewCreated.
     */
    lateinit var mainCountriesList: ArrayList<CountryDataItem>
    /**
     * Set from the from_cart_screen argument; it decides whether a save may stay local, and it is
     * passed on to AddressFragment.
     */
    private var fromCartScreen: Boolean = false
    /**
     * Assigned only in saveShippingDetails, and it keeps its value between calls, so a later call
     * that builds nothing reuses the earlier address.
     */
    private lateinit var shippingDetails: Shipping
    /**
     * When true, saveShippingDetails uses the form values; when false, it ignores them and copies
     * the address from billing data.
     */
    var countryMatched: Boolean = false
    private var updateProfileInCheckout: Boolean = false
    /**
     * Set from radio_default_selection; on the cart path with a logged-in user, true sends the
     * address to the server instead of only saving it locally.
     */
    private var radioDefaultSelection: Boolean = false
    /**
     * Set from is_edit_address; when true, a local save returns to the previous screen instead of
     * opening AddressFragment.
     */
    private var isEditAddress: Boolean = false
    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return FragmentShippingDetailsComposeBinding.inflate(inflater, container, false)
    }

    override fun createRepository(): BaseRepository {
        val apiService = KoinHelper.get(subscriptions) as ApiService
        return ShippingRepository(apiService)
    }

    override fun getViewModelClass(): Class<ShippingViewModel> {
        return ShippingViewModel::class.java
    }

    /**
     * Sends shippingDetails as the shipping entry of a profile update; the reply arrives later
     * through profileResult, whose observer hides the progress bar again.
     */
    fun updateShippingDetails() {
        val currentLoginData = loginData
        // Without login data there is no token, so nothing is sent and the progress bar stays
        // hidden.
        if (currentLoginData != null) {
            (binding as FragmentShippingDetailsComposeBinding).progressBar.visibility = View.VISIBLE
            val shippingViewModel = viewModel as ShippingViewModel
            val apiUrl =
                defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!
            // The token type and the access token are joined by a space; for example, type Bearer
            // with token abc gives "Bearer abc".
            val token = currentLoginData.token_type + " " + currentLoginData.access_token
            val hashMap = HashMap<String, Any>()
            hashMap["shipping"] = shippingDetails
            shippingViewModel.updateUserProfile(apiUrl, token, hashMap)
        }
    }

    /**
     * Scoped to the activity, so other fragments of the same activity share this AddressViewModel2
     * instance and see the flags set here.
     */
    val viewModelLazy = activityViewModels<AddressViewModel2>()


    /**
     * Stores the address on the device and moves on without contacting the server.
     */
    fun saveShippingDetailsLocally() {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.saveLocalShippingData(requireContext(), shippingDetails)
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // When no local billing is saved yet, the stored profile's billing is copied so that both
        // local addresses exist; if the profile has no billing, nothing is copied.
        if (ApiData.getLocalBillingData(requireContext()) == null) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val profileData: UserProfileData? = ApiData.getUserProfileData(requireContext())
            profileData?.billing?.let {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.saveLocalBillingData(requireContext(), it)
            }
        }
        // When editing, this sets the shared shipping flag and closes the screen; otherwise it
        // opens AddressFragment and passes on whether the flow began in the cart.
        if (isEditAddress) {
            viewModelLazy.value.shippingFlag.value = true
            (requireActivity() as HomeActivity).popFragment(this)
        } else {
            val fragment = AddressFragment()
            val bundle = Bundle()
            bundle.putBoolean("from_cart_screen", fromCartScreen)
            fragment.arguments = bundle
            showFragment(fragment)
        }
    }


    /**
     * Builds shippingDetails from these values or from stored billing data, then sends or stores
     * it as the navigation flags decide, and shows an error if no address could be built.
     */
    fun saveShippingDetails(
        sFirstName: String,
        sLastName: String,
        sCompanyName: String,
        sCountry: String,
        sAddress1: String,
        sAddress2: String,
        sCity: String,
        sState: String,
        sPostCode: String,
    ) {
        // Country names are compared without regard to case, and the first match wins; for
        // example, typing canada against an entry named Canada with code CA stores CA. If nothing
        // matches, the typed text is kept.
        if (countryMatched) {
            val filterCountries: MutableList<CountryDataItem> = ArrayList<CountryDataItem>()
            for (item in mainCountriesList) {
                if (item.name.equals(sCountry, true))
                    filterCountries.add(item)
            }
            var mCountryName = sCountry
            var mState = sState
            if (filterCountries.isNotEmpty()) {
                val countryDataItem = filterCountries.first()
                mCountryName = countryDataItem.code
                val mainStateList = countryDataItem.states
                val filterStates: MutableList<State> = ArrayList<State>()
                // States are looked up only inside the matched country; if no state matches, the
                // typed state text is kept.
                for (item in mainStateList) {
                    if (item.name.equals(sState, true))
                        filterStates.add(item)
                }
                if (filterStates.isNotEmpty()) {
                    mState = filterStates.first().code
                }
            }

            shippingDetails = Shipping(
                sAddress1,
                sAddress2,
                sCity,
                sCompanyName,
                mCountryName,
                sFirstName,
                sLastName,
                sPostCode,
                mState,
            )
        } else {
            // A logged-in user outside the cart flow gets the billing address from the stored
            // profile; if the profile or its billing is missing, shippingDetails is not
            // reassigned.
            if (loginData != null && !fromCartScreen) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val profileData: UserProfileData? = ApiData.getUserProfileData(requireContext())
                profileData?.let {
                    it.billing?.let { billing ->
                        shippingDetails = Shipping(
                            billing.address_1,
                            billing.address_2,
                            billing.city,
                            billing.company,
                            billing.country,
                            billing.first_name,
                            billing.last_name,
                            billing.postcode,
                            billing.state,
                        )
                    }
                }
            } else {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                // Otherwise local billing data comes first, and the profile's billing is used only
                // when nothing is saved locally.
                var billing: Billing? = ApiData.getLocalBillingData(requireContext())
                if (billing == null) {
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val profileData: UserProfileData? = ApiData.getUserProfileData(requireContext())
                    billing = profileData?.billing
                }
                billing?.let {
                    shippingDetails = Shipping(
                        it.address_1,
                        it.address_2,
                        it.city,
                        it.company,
                        it.country,
                        it.first_name,
                        it.last_name,
                        it.postcode,
                        it.state,
                    )
                }
            }
        }

        // Reading the lateinit before any branch assigned it would throw, so this check guards the
        // read.
        if (::shippingDetails.isInitialized) {
            printLog(
                ShippingDetailsFragment::class.java.name,
                "shipping details are --------------- " + shippingDetails
            )
            // From the cart, a logged-in user who chose the default option updates the server
            // profile, and everyone else only saves locally. Outside the cart the profile update
            // is always requested, and it does nothing when loginData is null.
            if (fromCartScreen) {
                val cmsPrefs = requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE
                )
                // Login status here comes from the CMS_SHARED_PREFERENCES file, not from
                // loginData.
                if (cmsPrefs.getBoolean("isLoggedIn", false)) {
                    if (radioDefaultSelection) {
                        updateShippingDetails()
                    } else {
                        saveShippingDetailsLocally()
                    }
                } else {
                    saveShippingDetailsLocally()
                }
            } else {
                updateShippingDetails()
            }
        } else {
            showMessage(getString(R.string.some_error_occured))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // saveShippingDetails and updateShippingDetails both depend on these reads.
        defaultData = ApiData.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        loginData = ApiData.getLoginData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.getSettingsData(requireContext())
        val bundle = arguments
        // Without arguments all four flags stay false, which leads to the non-cart server-update
        // path.
        if (bundle != null) {
            fromCartScreen = bundle.getBoolean("from_cart_screen")
            updateProfileInCheckout = bundle.getBoolean("update_profile_in_checkout")
            radioDefaultSelection = bundle.getBoolean("radio_default_selection")
            isEditAddress = bundle.getBoolean("is_edit_address")
        }
        val titleBar = (binding as FragmentShippingDetailsComposeBinding).amsTitleBar
        titleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
        titleBar.setTitleBarHeading(getString(R.string.shipping))
        titleBar.setTitleBarListener(object : TitleBarListener {
            override fun onButtonClick(button: AMSTitleBar.TitleBarAction) {
                // Only button clicks are handled, through the base class's setTitleBarButton; the
                // other callbacks do nothing.
                setTitleBarButton(button, this@ShippingDetailsFragment)
            }

            override fun onRssUrlChange(rssUrl: String) {
            }

            override fun onUpdateAction(updateAction: AMSTitleBar.RightButton) {
            }

            override fun onCloseClick() {
            }

            override fun onTitleClick() {
            }
        })


        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // The cast requires the stored country list to be an ArrayList.
        mainCountriesList = ApiData.getAllCountries(requireContext()) as ArrayList<CountryDataItem>

        // Handles replies to updateUserProfile; a value that is neither Success nor Failure is
        // ignored.
        viewModel.profileResult.observe(
            viewLifecycleOwner,
            object : Observer<Any> {
                override fun onChanged(value: Any) {
                    when (value) {
                        is ApiResult.Success<*> -> {
                            (binding as FragmentShippingDetailsComposeBinding).progressBar.visibility = View.GONE
                            ToastUtils.makeToast(
                                requireContext(),
                                getString(R.string.profile_update_success),
                                Toast.LENGTH_LONG
                            ).show()
                            if (ApiData.instance == null) {
                                ApiData.instance = ApiData()
                            }
                            // The returned profile is serialized with Gson and stored, so later
                            // reads of the stored profile get the server's response.
                            ApiData.saveUserProfileData(
                                requireContext(),
                                Gson().toJson(value.value)
                            )
                            // Sets loadingState on the shared view model before popping, so the
                            // previous screen can react to the update.
                            viewModelLazy.value.loadingState.value = true
                            (requireActivity() as HomeActivity).popFragment(this@ShippingDetailsFragment)
                        }

                        is ApiResult.Failure -> {
                            (binding as FragmentShippingDetailsComposeBinding).progressBar.visibility = View.GONE
                            // Shows the server's message when the error body has one and the
                            // generic error text otherwise; the screen stays open.
                            ToastUtils.makeToast(
                                requireContext(),
                                value.errorBody?.message
                                    ?: getString(R.string.some_error_occured)
                            ).show()
                        }
                    }
                }
            })
        (binding as FragmentShippingDetailsComposeBinding).amsComposeView.setContent {
            // ShippingDetailsContent builds the form UI and receives this fragment.
            ShippingDetailsContent(this)
        }
    }
}
