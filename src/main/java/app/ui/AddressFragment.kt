/*
 * Shows the user's billing and shipping addresses as two Compose cards, each with an edit icon
 * that opens the matching details screen. When the screen is opened from the cart, it also works
 * out account and profile options from the store's account settings and adds an optional
 * create-account row and a continue button. onViewCreated reads cached data from the ApiData
 * singleton, sets the checkout flag fields, draws the cards, asks the view model to reload the
 * profile and saves the allowed billing and shipping country lists. renderAddresses rebuilds the
 * whole Compose tree each time it is called and reads the flag fields, so the flags are set before
 * the first render.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import app.base.BaseFragment
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.ColorUtils
import app.network.api.ApiResult
import app.network.api.ApiService

import app.repository.AddressRepository
import app.utils.AppFonts
import app.utils.AddressUtils
import com.lantaren.app877.ui.activities.HomeActivity
import app.viewmodel.AddressViewModel2 as AddressSharedViewModel
import app.viewmodel.AddressViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.countries.CountryDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.network.models.settings.SettingsData
import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.network.models.userProfile.Shipping
import com.lantaren.app877.databinding.AddressComposeBinding
import com.google.gson.Gson
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * Fragment that ties AddressViewModel, for the profile fetch, to an activity-scoped
 * AddressViewModel2, for change signals and checkout choices; both feed renderAddresses.
 */
class AddressFragment : BaseFragment<AddressViewModel, AddressComposeBinding, AddressRepository>() {
    /**
     * Assigned at the start of onViewCreated and read later by the checkout logic and by
     * renderAddresses for button styling, so it must not be touched before the view is created.
     */
    private lateinit var defaultData : DefaultData
    /**
     * Stays null when ApiData has no settings; in that case the allowed country lists are not
     * computed or saved by this screen.
     */
    private var settingsData: SettingsData? = null
    /**
     * Only loaded when the isLoggedIn preference is true; a non-null value is what triggers the
     * profile reload in onViewCreated.
     */
    private var loginData: LoginData? = null
    /**
     * Set from the from_cart_screen argument; it switches the title, adds the checkout controls
     * and is passed to the edit screens.
     */
    private var fromCartScreen = false
    /**
     * Set only in the cart flow, when guest checkout offers an account option and the user is not
     * logged in.
     */
    private var showCreateAccount = false
    /**
     * Passed to the edit screens; true only for a logged-in user in the cart flow when the
     * update-profile option is switched on.
     */
    private var updateProfileInCheckout = false
    /**
     * Both the starting state of the create-account radio and the value the continue button reads;
     * it is toggled in place when the row is tapped.
     */
    private var radioDefaultSelection = false
    /**
     * Last known billing address, used as a fallback when no locally saved billing address exists.
     */
    private var billingData: Billing? = null
    /**
     * Last known shipping address, used the same way as billingData for the shipping card.
     */
    private var shippingData: Shipping? = null
    companion object{
        const val NO_REQUEST = 0
    }
    /**
     * Scoped to the hosting activity through activityViewModels, so its values outlive this
     * fragment and can carry signals and choices to and from other screens in the same activity.
     */
    val sharedViewModel: AddressSharedViewModel by activityViewModels()
    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * attachToParent is false because the fragment framework adds the returned root view itself.
     */
    override fun inflateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?): AddressComposeBinding {
         return AddressComposeBinding.inflate(inflater, viewGroup,false)
    }

    /**
     * Builds the repository around the ApiService returned by KoinHelper for this fragment's
     * subscriptions.
     */
    override fun createRepository(): AddressRepository {
        return AddressRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun getViewModelClass(): Class<AddressViewModel> = AddressViewModel::class.java

    /**
     * Order matters here: cached data is read and the checkout flags are set before the first
     * renderAddresses call, observers are attached afterwards, and the country lists are saved
     * from the settings last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ApiData.instance checks repeated before each ApiData call make sure the singleton
        // exists before its static accessors run.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        settingsData = ApiData.getSettingsData(requireContext())
        // Login state comes from the isLoggedIn flag in CMS_SHARED_PREFERENCES and defaults to
        // false when the key is absent.
        val loginStatus = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("isLoggedIn",false)
        if(loginStatus)
        {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            loginData = ApiData.getLoginData(requireContext())
        }
        // getBoolean returns false when from_cart_screen is missing, so a fragment without
        // arguments behaves as the plain address screen.
        val bundle = arguments
        if (bundle != null) {
            fromCartScreen = bundle.getBoolean("from_cart_screen")
        }
        val titleBar = binding.amsTitleBar
        // The cart flow shows the select-address heading and the normal flow shows the address
        // heading.
        if(fromCartScreen){
            titleBar.setTitleBarHeading(getString(R.string.select_address))
        }
        else{
            titleBar.setTitleBarHeading(getString(R.string.address))
        }
        titleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
        titleBar.setTitleBarListener(object : TitleBarListener {
            override fun onTitleClick() {

            }

            override fun onLeftButtonClick(leftButton: AMSTitleBar.TitleBarAction?) {
                // Only the left button reacts; the other title bar callbacks are left empty.
                leftButton?.let { setTitleBarButton(it, this@AddressFragment) }
            }

            override fun onSearchTextChanged(text: String?) {

            }

            override fun onRightButtonClick(rightButton: AMSTitleBar.RightButton?) {

            }

            override fun onSearchCancelled() {

            }
        })

        // Everything in this block runs only in the cart flow; outside it, showCreateAccount,
        // updateProfileInCheckout and radioDefaultSelection keep their false defaults.
        if(fromCartScreen)
        {
            // Each setting counts as on only when its value is exactly "yes"; a missing setting, a
            // missing list or any other value leaves it off.
            var enableCheckoutLoginReminder = false
            var enableGuestCheckout = false
            var enableSignUpAndLoginFromCheckout = false

            // Parse account_settings list
            defaultData.account_settings?.forEach { setting ->
                when (setting.id) {
                    "woocommerce_enable_checkout_login_reminder" ->
                        enableCheckoutLoginReminder = (setting.value == "yes")
                    "woocommerce_enable_guest_checkout" ->
                        enableGuestCheckout = (setting.value == "yes")
                    "woocommerce_enable_signup_and_login_from_checkout" ->
                        enableSignUpAndLoginFromCheckout = (setting.value == "yes")
                }
            }

            // showAccountOption means a guest may choose to create an account,
            // defaultCreateAccount means that choice starts selected, and accountRequired means a
            // guest must create one.
            var showAccountOption = false
            var defaultCreateAccount = false
            var accountRequired = false
            // The login reminder does not change the outcome. With sign-up on and guest checkout
            // on, the option is shown and preselected; with sign-up on and guest checkout off, an
            // account is required. With sign-up off, all three stay false.
            when {
                enableCheckoutLoginReminder && enableGuestCheckout && enableSignUpAndLoginFromCheckout ||
                !enableCheckoutLoginReminder && enableGuestCheckout && enableSignUpAndLoginFromCheckout -> {
                    showAccountOption = true
                    defaultCreateAccount = true
                }
                enableCheckoutLoginReminder && !enableGuestCheckout && enableSignUpAndLoginFromCheckout ||
                !enableCheckoutLoginReminder && !enableGuestCheckout && enableSignUpAndLoginFromCheckout -> {
                    defaultCreateAccount = true
                    accountRequired = true
                }
            }

            // Guests must create an account when only sign-up at checkout is allowed
            sharedViewModel.isCreateAccountRequired.value = !requireContext()
                .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("isLoggedIn", false) && accountRequired

            // The update-profile option counts as on only when the theme's checkout setting equals
            // 1; a missing chain or any other number counts as off.
            val showUpdateProfileOptions =
                defaultData.theme?.app_settings?.checkout_settings?.show_update_profile_toogle_on_checkout?.let { it == 1 } ?: false

            // Example: a guest with guest checkout and sign-up both on gets showCreateAccount true
            // and the radio preselected. A logged-in user with only the update-profile option on
            // gets updateProfileInCheckout and the radio set to true.
            if(showAccountOption || showUpdateProfileOptions){
                if (showAccountOption) {
                    if (requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                            .getBoolean("isLoggedIn", false)) {
                        showCreateAccount = false
                        updateProfileInCheckout = false
                        radioDefaultSelection = false
                        if (showUpdateProfileOptions) {
                            updateProfileInCheckout = true
                            radioDefaultSelection = true
                        }
                    } else {
                        showCreateAccount = true
                        updateProfileInCheckout = false
                        // showAccountOption is only ever true together with defaultCreateAccount,
                        // so on this path the radio always starts selected.
                        radioDefaultSelection = defaultCreateAccount
                    }
                } else {
                    if (!requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                            .getBoolean("isLoggedIn", false)) {
                        showCreateAccount = false
                        updateProfileInCheckout = false
                        radioDefaultSelection = false
                    } else {
                        showCreateAccount = false
                        updateProfileInCheckout = true
                        radioDefaultSelection = true
                    }
                }
            }
            else {
                // radioDefaultSelection is not reassigned on this path and keeps its false
                // default.
                showCreateAccount = false
                updateProfileInCheckout = false
            }
        }

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // Profile data cached by ApiData from an earlier load; it decides which addresses the
        // cards show first.
        val userProfileData = ApiData.getUserProfileData(requireContext())
        loginData?.apply {
            // The header value is the token type and the access token joined by one space. The !!
            // means the default data must contain the user-profile endpoint URL before a logged-in
            // user reaches this screen.
            val apiUrl = defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!
            val token = "$token_type $access_token"
            // The result is not returned here; it arrives through viewModel.liveData, which is
            // observed further down.
            viewModel.viewModelScope.launch {
                viewModel.loadUserProfile(apiUrl, token)
            }
        }
        val loggedIn = requireContext().getSharedPreferences(
            "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE
        ).getBoolean("isLoggedIn", false)

        // Without a cached profile, a logged-in user first sees the cards with headers only, and
        // the reload fills them in later. A guest sees the locally saved addresses, falling back
        // to the in-memory fields, which are still null at this point.
        if(userProfileData == null){
            if(loggedIn)
            {
                billingData = userProfileData?.billing
                shippingData = userProfileData?.shipping
                renderAddresses(userProfileData?.billing, userProfileData?.shipping)
            }
            else{
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val localBilling = ApiData.getLocalBillingData(requireContext())
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val localShipping = ApiData.getLocalShippingData(requireContext())
                renderAddresses(localBilling ?: billingData, localShipping ?: shippingData)
            }
        }
        else
        {
            // With a cached profile, its addresses become both the in-memory fallbacks and what is
            // shown.
            billingData = userProfileData.billing
            shippingData = userProfileData.shipping
            renderAddresses(userProfileData.billing, userProfileData.shipping)
        }

        // The status value is ignored; each emission re-reads the cached profile, and the screen
        // redraws only when a profile exists.
        sharedViewModel.loadingState.observe(viewLifecycleOwner){ status->
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val updatedUserProfileData = ApiData.getUserProfileData(requireContext())
            if(updatedUserProfileData != null)
            {
                billingData = updatedUserProfileData.billing
                shippingData = updatedUserProfileData.shipping
                renderAddresses(billingData, shippingData)
            }
        }

        // Derives the country lists that the billing and shipping edit screens use and saves them
        // through ApiData.
        if (settingsData != null) {
            var allowedCountries = ArrayList<CountryDataItem>()
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // The cast requires getAllCountries to return an ArrayList. Later removeAll calls
            // change this same list object.
            var countries = ApiData.getAllCountries(requireContext()) as ArrayList<CountryDataItem>
            // When the woocommerce_allowed_countries setting is absent, every country is allowed
            // for billing.
            val allowedSetting = settingsData!!.filter { it.id == "woocommerce_allowed_countries" }
            var specificCountry = ""
            if (allowedSetting.isNotEmpty()) {
                // The value is compared as text. Only "specific", "all_except" and "all" are
                // handled, and any other value leaves allowedCountries empty.
                when (allowedSetting.first().value.toString()) {
                    "specific" -> {
                        val specificSetting =
                            settingsData!!.filter { it.id == "woocommerce_specific_allowed_countries" }
                        var specificCodes = ArrayList<String>()
                        val singleCode: String
                        if (specificSetting.isNotEmpty()) {
                            val value = specificSetting.first().value
                            // The setting may hold one code as a String or several codes as a
                            // list; any other type counts as an empty list and an empty single
                            // code.
                            if (value is String) {
                                singleCode = value.toString()
                            } else {
                                if (value is ArrayList<*>) {
                                    specificCodes = value as ArrayList<String>
                                }
                                singleCode = ""
                            }
                        } else {
                            singleCode = ""
                        }
                        // Example: the list ["AA", "BB"] keeps only the countries with those
                        // codes, while the single value "AA" keeps at most the one country with
                        // that code.
                        if (specificCodes.isNotEmpty()) {
                            allowedCountries = countries.filterTo(ArrayList()) { specificCodes.contains(it.code) }
                        } else {
                            allowedCountries = countries.filterTo(ArrayList()) { it.code == singleCode }
                        }
                    }
                    "all_except" -> {
                        val exceptSetting =
                            settingsData!!.filter { it.id == "woocommerce_all_except_countries" }
                        var excludedCode = ""
                        var excludedCodes = ArrayList<String>()
                        // When woocommerce_all_except_countries is missing, allowedCountries stays
                        // empty on this path.
                        if (exceptSetting.isNotEmpty()) {
                            val value = exceptSetting.first().value
                            if (value is String) {
                                excludedCode = value.toString()
                            } else if (value is ArrayList<*>) {
                                excludedCodes = value as ArrayList<String>
                            }
                            if (excludedCodes.isNotEmpty()) {
                                for (code in excludedCodes) {
                                    // These removals change countries itself, so a later shipping
                                    // value of "all" also leaves out the excluded countries.
                                    countries.removeAll { it.code == code }
                                }
                            } else {
                                countries.removeAll { it.code == excludedCode }
                            }
                            // allowedCountries and countries now refer to the same list object.
                            allowedCountries = countries
                        }
                    }
                    "all" -> allowedCountries = countries
                }
            } else {
                allowedCountries = countries
            }
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // The billing list is saved here, before the shipping logic runs, so later
            // reassignments of allowedCountries do not reach the saved billing list.
            ApiData.saveBillingCountries(requireContext(), allowedCountries)

            // shippingDisabled ends up in the ApiData singleton; when it is true, the saved
            // shipping list is empty.
            var shippingDisabled = false
            var shippingCountries = ArrayList<CountryDataItem>()
            val shipToSetting = settingsData!!.filter { it.id == "woocommerce_ship_to_countries" }
            if (shipToSetting.isNotEmpty()) {
                val value = shipToSetting.first().value
                // An empty value, like a missing setting, makes shipping use the same countries as
                // billing.
                if (value != "") {
                    // "all" uses countries as it stands at this point, after any all_except
                    // removals.
                    if (value == "all") {
                        shippingCountries = countries
                    } else if (value == "disabled") {
                        shippingDisabled = true
                    } else {
                        // "specific" reads woocommerce_specific_ship_to_countries as either a list
                        // of codes or one code, the same way as the billing case.
                        if (value == "specific") {
                            val specificShipSetting =
                                settingsData!!.filter { it.id == "woocommerce_specific_ship_to_countries" }
                            var shipCodes = ArrayList<String>()
                            if (specificShipSetting.isNotEmpty()) {
                                val shipValue = specificShipSetting.first().value
                                if (shipValue is String) {
                                    specificCountry = shipValue.toString()
                                } else if (shipValue is ArrayList<*>) {
                                    shipCodes = specificShipSetting.first().value as ArrayList<String>
                                }
                            }
                            // A list filters the current countries list; otherwise only the
                            // country whose code equals the single value is kept, and that result
                            // also replaces allowedCountries.
                            if (shipCodes.isNotEmpty()) {
                                countries = countries.filterTo(ArrayList()) { shipCodes.contains(it.code) }
                            } else {
                                allowedCountries = countries.filterTo(ArrayList()) { it.code == specificCountry }
                                countries = allowedCountries
                            }
                        } else {
                            // Any other non-empty value, for example a billing-only mode, makes
                            // shipping reuse the allowed billing countries.
                            countries = allowedCountries
                        }
                        shippingCountries = countries
                    }
                } else {
                    countries = allowedCountries
                    shippingCountries = countries
                }
            } else {
                countries = allowedCountries
                shippingCountries = countries
            }
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Stored on the singleton instance rather than saved with the context, so it lasts
            // only as long as that instance.
            ApiData.instance!!.isShippingDisabled = shippingDisabled
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            ApiData.saveShippingCountries(requireContext(), shippingCountries)
        }

        // Only successful results are handled; failures and loading states change nothing on
        // screen.
        viewModel.liveData.observe(viewLifecycleOwner) { apiResult ->
            when(apiResult){
                is ApiResult.Success -> {
                    val userProfileData = apiResult.value
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val gson = Gson()
                    val json = gson.toJson(userProfileData)
                    // The whole profile is stored as JSON, so later reads of getUserProfileData,
                    // including the loadingState observer, see the fresh data.
                    ApiData.saveUserProfileData(requireContext(), json)
                    billingData = userProfileData.billing
                    shippingData = userProfileData.shipping
                    // Removing the locally saved addresses makes the server profile the source, so
                    // the flag observers fall back to the fields that were just updated.
                    requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE).edit()
                        .remove("local_billing_data")
                        .apply()
                    requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE).edit()
                        .remove("local_shipping_data")
                        .apply()
                    renderAddresses(billingData, shippingData)
                }
                else -> {}
            }
        }

        // The emitted value is ignored. Locally saved addresses win over the in-memory ones, so
        // edits saved on a details screen show as soon as the flag changes.
        sharedViewModel.profileFlag.observe(viewLifecycleOwner) { updated ->
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val localBilling = ApiData.getLocalBillingData(requireContext()) ?: billingData
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val localShipping = ApiData.getLocalShippingData(requireContext())
            renderAddresses(localBilling, localShipping ?: shippingData)
        }

        // Handled exactly like profileFlag, so a change signalled from either edit screen redraws
        // both cards.
        sharedViewModel.shippingFlag.observe(viewLifecycleOwner) { updated ->
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val localBilling = ApiData.getLocalBillingData(requireContext()) ?: billingData
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val localShipping = ApiData.getLocalShippingData(requireContext())
            renderAddresses(localBilling, localShipping ?: shippingData)
        }
    }

    /**
     * Each call builds the billing card, the shipping card and, in the cart flow, the checkout
     * controls from the given addresses plus the current flag fields. A null address draws only
     * that card's header and edit icon.
     */
    fun renderAddresses(billing: Billing?, shipping: Shipping?) {
        // setContent replaces the previous composition, so each call redraws the cards completely
        // rather than updating state inside them.
        binding.amsComposeView.setContent {
            Column(modifier = Modifier.background(colorResource(R.color.white_seven))) {
                // Billing address card
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
                        .background(colorResource(R.color.white), RoundedCornerShape(10.dp))
                        .border(BorderStroke(1.dp, colorResource(R.color.white_eight)), RoundedCornerShape(10.dp))
                ) {
                    Column(modifier = Modifier.padding(14.dp)) {
                        Row(modifier = Modifier.fillMaxWidth()) {
                            Text(
                                text = getString(R.string.billing),
                                modifier = Modifier
                                    .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp)
                                    .weight(1f),
                                color = colorResource(R.color.black_four),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = AppFonts.defaultFontFamily
                            )
                            Image(
                                painter = painterResource(R.drawable.ic_edit_new),
                                contentDescription = "",
                                modifier = Modifier.clickable {
                                    // The edit screen gets the flags as they stand when the icon
                                    // is tapped, with is_edit_address set to true. navigateTo
                                    // requires the host to be a HomeActivity.
                                    val fragment = BillingDetailsFragment()
                                    val arguments = Bundle()
                                    arguments.putBoolean("from_cart_screen", fromCartScreen)
                                    arguments.putBoolean("update_profile_in_checkout", updateProfileInCheckout)
                                    arguments.putBoolean("radio_default_selection", radioDefaultSelection)
                                    arguments.putBoolean("is_edit_address", true)
                                    fragment.arguments = arguments
                                    (requireActivity() as HomeActivity).navigateTo(fragment, true)
                                }
                            )
                        }
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                        ) {
                            Column {
                                // Each line below is drawn only when its field is not empty, so
                                // blank fields leave no gaps.
                                if (billing != null) {
                                    var name: String
                                    // Example: first name "A" and last name "B" give "A B"; an
                                    // empty first name gives just "B"; when both are empty, no
                                    // name line is drawn.
                                    if (billing.first_name.isNotEmpty()) {
                                        name = billing.first_name
                                        if (billing.last_name.isNotEmpty()) {
                                            name = name + " " + billing.last_name
                                        }
                                    } else if (billing.last_name.isNotEmpty()) {
                                        name = billing.last_name
                                    } else {
                                        name = ""
                                    }
                                    if (name.isNotEmpty()) {
                                        Text(
                                            text = name,
                                            color = colorResource(R.color.warm_grey_two),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = AppFonts.defaultFontFamily
                                        )
                                    }
                                    if (billing.company.isNotEmpty()) {
                                        Text(
                                            text = billing.company,
                                            modifier = Modifier.padding(start = 0.dp, top = 3.7.dp, end = 0.dp, bottom = 0.dp),
                                            color = colorResource(R.color.warm_grey_two),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = AppFonts.defaultFontFamily
                                        )
                                    }
                                    if (billing.email.isNotEmpty()) {
                                        Text(
                                            text = billing.email,
                                            modifier = Modifier.padding(start = 0.dp, top = 3.7.dp, end = 0.dp, bottom = 0.dp),
                                            color = colorResource(R.color.warm_grey_two),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = AppFonts.defaultFontFamily
                                        )
                                    }
                                    if (billing.phone.isNotEmpty()) {
                                        Text(
                                            text = billing.phone,
                                            modifier = Modifier.padding(start = 0.dp, top = 3.7.dp, end = 0.dp, bottom = 0.dp),
                                            color = colorResource(R.color.warm_grey_two),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = AppFonts.defaultFontFamily
                                        )
                                    }
                                    // The address line is built only when at least one of the six
                                    // address parts has text; name, company, email and phone are
                                    // handled separately above.
                                    if (AddressUtils.isAnyNotEmpty(
                                            billing.address_1,
                                            billing.address_2,
                                            billing.city,
                                            billing.state,
                                            billing.country,
                                            billing.postcode
                                        )
                                    ) {
                                        // Parts are joined with ", " even when address_1 is empty,
                                        // which can leave a leading separator that is removed
                                        // below.
                                        var addressLine = if (billing.address_1.isNotEmpty()) billing.address_1 else ""
                                        if (billing.address_2.isNotEmpty()) {
                                            addressLine = "$addressLine, ${billing.address_2}"
                                        }
                                        if (billing.city.isNotEmpty()) {
                                            addressLine = "$addressLine, ${billing.city}"
                                        }
                                        var country = billing.country
                                        var state = billing.state
                                        if (ApiData.instance == null) {
                                            ApiData.instance = ApiData()
                                        }
                                        // Show the country and state names instead of their codes when known
                                        val countryMatches = ApiData.getAllCountries(requireContext())
                                            .filter { it.code.equals(billing.country, true) }
                                        // The first country whose code matches, ignoring case,
                                        // supplies the display name, and the state is looked up
                                        // only among that country's states. When nothing matches,
                                        // the raw codes are shown.
                                        if (countryMatches.isNotEmpty()) {
                                            val countryItem = countryMatches.first()
                                            country = countryItem.name
                                            val stateMatches = countryItem.states.filter { it.code.equals(billing.state, true) }
                                            if (stateMatches.isNotEmpty()) {
                                                state = stateMatches.first().name
                                            }
                                        }
                                        // The checks use the raw fields, so a state or country is
                                        // added only when a code is present, even though the
                                        // displayed text may be a looked-up name.
                                        if (billing.state.isNotEmpty()) {
                                            addressLine = "$addressLine, $state"
                                        }
                                        if (billing.country.isNotEmpty()) {
                                            addressLine = "$addressLine, $country"
                                        }
                                        if (billing.postcode.isNotEmpty()) {
                                            addressLine = "$addressLine, ${billing.postcode}"
                                        }
                                        // Example: empty address_1, city "Town" and country "CC"
                                        // give ", Town, CC", which becomes "Town, CC". When CC
                                        // matches a known country, its name is shown in place of
                                        // the code.
                                        if (addressLine.startsWith(", ")) {
                                            addressLine = addressLine.removePrefix(", ")
                                        }
                                        if (addressLine.isNotEmpty()) {
                                            Text(
                                                text = addressLine,
                                                modifier = Modifier.padding(start = 0.dp, top = 3.7.dp, end = 0.dp, bottom = 2.dp),
                                                color = colorResource(R.color.warm_grey_two),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = AppFonts.defaultFontFamily
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Shipping address card
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 9.dp, end = 16.dp, bottom = 0.dp)
                        .background(colorResource(R.color.white), RoundedCornerShape(10.dp))
                        .border(BorderStroke(1.dp, colorResource(R.color.white_eight)), RoundedCornerShape(10.dp))
                ) {
                    Column(modifier = Modifier.padding(14.dp)) {
                        Row(modifier = Modifier.fillMaxWidth()) {
                            Text(
                                text = getString(R.string.shipping),
                                modifier = Modifier
                                    .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp)
                                    .weight(1f),
                                color = colorResource(R.color.black_four),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = AppFonts.defaultFontFamily
                            )
                            Image(
                                painter = painterResource(R.drawable.ic_edit_new),
                                contentDescription = "",
                                modifier = Modifier.clickable {
                                    val fragment = ShippingDetailsFragment()
                                    val arguments = Bundle()
                                    arguments.putBoolean("from_cart_screen", fromCartScreen)
                                    arguments.putBoolean("update_profile_in_checkout", updateProfileInCheckout)
                                    arguments.putBoolean("radio_default_selection", radioDefaultSelection)
                                    arguments.putBoolean("is_edit_address", true)
                                    fragment.arguments = arguments
                                    (requireActivity() as HomeActivity).navigateTo(fragment, true)
                                }
                            )
                        }
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                        ) {
                            Column {
                                // The shipping card uses the same name and address rules as the
                                // billing card but has no email or phone lines.
                                if (shipping != null) {
                                    var name: String
                                    if (shipping.first_name.isNotEmpty()) {
                                        name = shipping.first_name
                                        if (shipping.last_name.isNotEmpty()) {
                                            name = name + " " + shipping.last_name
                                        }
                                    } else if (shipping.last_name.isNotEmpty()) {
                                        name = shipping.last_name
                                    } else {
                                        name = ""
                                    }
                                    if (name.isNotEmpty()) {
                                        Text(
                                            text = name,
                                            color = colorResource(R.color.warm_grey_two),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = AppFonts.defaultFontFamily
                                        )
                                    }
                                    if (shipping.company.isNotEmpty()) {
                                        Text(
                                            text = shipping.company,
                                            modifier = Modifier.padding(start = 0.dp, top = 3.7.dp, end = 0.dp, bottom = 0.dp),
                                            color = colorResource(R.color.warm_grey_two),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = AppFonts.defaultFontFamily
                                        )
                                    }
                                    if (AddressUtils.isAnyNotEmpty(
                                            shipping.address_1,
                                            shipping.address_2,
                                            shipping.city,
                                            shipping.state,
                                            shipping.country,
                                            shipping.postcode
                                        )
                                    ) {
                                        // Same joining rules as the billing address line,
                                        // including removing the leading separator.
                                        var addressLine = if (shipping.address_1.isNotEmpty()) shipping.address_1 else ""
                                        if (shipping.address_2.isNotEmpty()) {
                                            addressLine = "$addressLine, ${shipping.address_2}"
                                        }
                                        if (shipping.city.isNotEmpty()) {
                                            addressLine = "$addressLine, ${shipping.city}"
                                        }
                                        var country = shipping.country
                                        var state = shipping.state
                                        if (ApiData.instance == null) {
                                            ApiData.instance = ApiData()
                                        }
                                        // Show the country and state names instead of their codes when known
                                        val countryMatches = ApiData.getAllCountries(requireContext())
                                            .filter { it.code.equals(shipping.country, true) }
                                        if (countryMatches.isNotEmpty()) {
                                            val countryItem = countryMatches.first()
                                            country = countryItem.name
                                            val stateMatches = countryItem.states.filter { it.code.equals(shipping.state, true) }
                                            if (stateMatches.isNotEmpty()) {
                                                state = stateMatches.first().name
                                            }
                                        }
                                        if (shipping.state.isNotEmpty()) {
                                            addressLine = "$addressLine, $state"
                                        }
                                        if (shipping.country.isNotEmpty()) {
                                            addressLine = "$addressLine, $country"
                                        }
                                        if (shipping.postcode.isNotEmpty()) {
                                            addressLine = "$addressLine, ${shipping.postcode}"
                                        }
                                        if (addressLine.startsWith(", ")) {
                                            addressLine = addressLine.removePrefix(", ")
                                        }
                                        if (addressLine.isNotEmpty()) {
                                            Text(
                                                text = addressLine,
                                                modifier = Modifier.padding(start = 0.dp, top = 3.7.dp, end = 0.dp, bottom = 2.dp),
                                                color = colorResource(R.color.warm_grey_two),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = AppFonts.defaultFontFamily
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The create-account row and the continue button appear only in the cart flow.
                if (fromCartScreen) {
                    // remember holds the visible radio state within this composition. Because
                    // renderAddresses replaces the content, the state starts again from
                    // radioDefaultSelection on every render, which is why the field is kept in
                    // step as well.
                    val radioSelected = remember { mutableStateOf(radioDefaultSelection) }
                    if (showCreateAccount) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 9.dp, end = 16.dp, bottom = 0.dp)
                                .background(colorResource(R.color.white), RoundedCornerShape(10.dp))
                                .border(BorderStroke(1.dp, colorResource(R.color.white_eight)), RoundedCornerShape(10.dp))
                                .clip(RoundedCornerShape(10.dp))
                                .clickable {
                                    // The field is toggled first and then copied into the state,
                                    // so the radio image and the continue button see the same
                                    // value.
                                    radioDefaultSelection = !radioDefaultSelection
                                    radioSelected.value = radioDefaultSelection
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(
                                    if (radioSelected.value) R.drawable.ic_radio_checked_2
                                    else R.drawable.ic_radio_unchecked
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(horizontal = 10.dp, vertical = 20.dp)
                                    .size(20.dp)
                            )
                            Text(
                                text = getString(R.string.createAccount),
                                color = colorResource(R.color.black_three),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = AppFonts.defaultFontFamily
                            )
                        }
                    }

                    // The button text colour is the first colour in the theme's button text colour
                    // data, parsed from its hex string, and white when none is set.
                    var buttonTextColor = Color.White
                    defaultData.theme?.base_style?.button_text_color_object?.app_data?.colors?.let { colors ->
                        if (colors.isNotEmpty()) {
                            buttonTextColor = Color(android.graphics.Color.parseColor(colors.first().hex.toString()))
                        }
                    }
                    val buttonTextStyle = TextStyle(
                        color = buttonTextColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = AppFonts.defaultFontFamily
                    )
                    // The theme's button colour data is turned into a gradient by ColorUtils; a
                    // null result falls through to the plain colour.
                    val buttonGradient = defaultData.theme?.base_style?.button_color_object?.app_data?.let {
                        ColorUtils.fromAppData(it)
                    }
                    val buttonColor: Color? = defaultData.theme?.base_style?.button_color?.let {
                        Color(android.graphics.Color.parseColor(it))
                    }
                    // A gradient takes precedence over a plain button colour
                    var buttonBrush: Brush = SolidColor(Color.White)
                    // Without a gradient or a plain colour, the button background is white.
                    if (buttonGradient != null) {
                        buttonBrush = ColorUtils.toBrush(buttonGradient)
                    } else if (buttonColor != null) {
                        buttonBrush = SolidColor(buttonColor)
                    }
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 20.dp)
                            .fillMaxWidth()
                            .background(buttonBrush, RoundedCornerShape(6.dp))
                            .clickable {
                                // createAccount is true only when the create-account row was shown
                                // and its radio is on; in all other cases it is set to false
                                // before moving on to AdditionalFieldsFragment.
                                sharedViewModel.createAccount.value = showCreateAccount && radioDefaultSelection
                                (requireActivity() as HomeActivity).navigateTo(AdditionalFieldsFragment(), true)
                            }
                            .clip(RoundedCornerShape(6.dp))
                    ) {
                        Text(
                            text = getString(R.string.continue_),
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(12.3.dp),
                            fontSize = 16.sp,
                            style = buttonTextStyle
                        )
                    }
                }
            }
        }
    }
}
