/*
 * Hosts a billing-address form, rendered as Compose content inside this fragment, and handles what
 * the user submits. onViewCreated reads navigation flags from the arguments and loads cached
 * default, settings, login and country data from ApiData. It also sets up the title bar and
 * observes the view model's profile-update result. Submissions take one of two paths:
 * updateUserProfile sends the billing address, plus shipping when ApiData.instance.loading is
 * true, to the profile endpoint. The Billing overload of saveBillingDetails instead stores the
 * address locally and then either pops back or opens an address or shipping screen. Each ApiData
 * call here is preceded by a check that creates ApiData.instance when it is null.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.base.BaseFragment
import app.base.BaseRepository
import com.lantaren.app877.databinding.BillingDetailsBinding
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.repository.ApiBackedRepository
import app.utils.ToastUtils
import app.viewmodel.AddressViewModel2 as AddressSharedViewModel
import app.viewmodel.BillingViewModel
import androidx.compose.runtime.mutableStateOf
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.countries.CountryDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.network.models.settings.SettingsData
import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.network.models.userProfile.Shipping
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.gson.Gson
import kotlinx.coroutines.launch
import app.network.api.ApiResult
import app.network.api.ApiService

class BillingDetailsFragment : BaseFragment<BillingViewModel, ViewBinding, BaseRepository>() {

    /**
     * Set in onViewCreated and read by updateUserProfile for the endpoint URL, so calling
     * updateUserProfile before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    var settingsData: SettingsData? = null
    /**
     * When this is null, updateUserProfile does nothing at all, not even show the progress bar.
     */
    var loginData: LoginData? = null
    var countries: ArrayList<CountryDataItem>? = null
    /**
     * Passed on unchanged as "from_cart_screen" to whichever screen saveBillingDetails opens next.
     */
    var fromCartScreen: Boolean = false
    var updateProfileInCheckout: Boolean = false
    var radioDefaultSelection: Boolean = false
    /**
     * When true, saving pops back to the previous screen instead of moving forward.
     */
    var isEditAddress = false
    /**
     * Scoped to the activity, so the profileFlag and loadingState values set here outlive this
     * fragment and are shared with other fragments of the same activity.
     */
    val sharedViewModel: AddressSharedViewModel by activityViewModels()
    /** Whether the form offers the "set as default" toggle, and its choice. */
    var showDefaultOption = false
    var isDefaultAddress = false

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return BillingDetailsBinding.inflate(inflater, container, false)
    }

    override fun createRepository(): BaseRepository {
        // The ApiService comes from KoinHelper; the cast throws ClassCastException if a different
        // object is returned.
        return ApiBackedRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun getViewModelClass(): Class<BillingViewModel> {
        return BillingViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments all four flags stay false, and getBoolean also yields false for any
        // missing key.
        arguments?.let { bundle ->
            fromCartScreen = bundle.getBoolean("from_cart_screen")
            updateProfileInCheckout = bundle.getBoolean("update_profile_in_checkout")
            radioDefaultSelection = bundle.getBoolean("radio_default_selection")
            isEditAddress = bundle.getBoolean("is_edit_address")
        }

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        settingsData = ApiData.getSettingsData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        loginData = ApiData.getLoginData(requireContext())

        // Shadows the untyped binding with the concrete BillingDetailsBinding so its views can be
        // reached.
        val binding = binding as BillingDetailsBinding
        with(binding) {
            titleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
            titleBar.setTitleBarHeading(getString(R.string.billing))
            titleBar.setTitleBarListener(object : TitleBarListener {
                override fun onAction(action: AMSTitleBar.TitleBarAction) {
                    setTitleBarButton(action, this@BillingDetailsFragment)
                }

                override fun onTextChanged(text: String) {

                }

                override fun onMenuItemSelected(item: AMSTitleBar.RightButton) {

                }

                override fun onTitleClick() {

                }

                override fun onClose() {

                }
            })

            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Countries are loaded before the Compose content below is set.
            countries = ApiData.getAllCountries(requireContext()) as ArrayList<CountryDataItem>

            // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed;
            // results other than Success or Failure are ignored.
            viewModel.userProfileData.observe(
                viewLifecycleOwner,
                Observer<Any?> { result: Any? ->
                    when (result) {
                        is ApiResult.Success<*> -> {
                            val progressBar = (binding as BillingDetailsBinding).progressBar
                            progressBar.visibility = View.GONE

                            ToastUtils.makeToast(
                                requireContext(),
                                getString(R.string.profile_update_success),
                                Toast.LENGTH_LONG
                            ).show()

                            if (ApiData.instance == null) {
                                ApiData.instance = ApiData()
                            }
                            // The returned profile is stored as its Gson JSON form.
                            ApiData.saveUserProfileData(
                                requireContext(),
                                Gson().toJson(result.value)
                            )

                            // Sets loadingState on the activity-scoped view model before this
                            // fragment is removed.
                            sharedViewModel.loadingState.value = true
                            (requireActivity() as HomeActivity).popFragment(this@BillingDetailsFragment)
                        }

                        is ApiResult.Failure -> {
                            // On failure the progress bar is hidden and the fragment stays open so
                            // the form can be resubmitted.
                            val progressBar = (binding as BillingDetailsBinding).progressBar
                            progressBar.visibility = View.GONE

                            // When there is no error body, the toast shows the app's error text.
                            ToastUtils.makeToast(
                                requireContext(),
                                result.errorBody?.message ?: getString(R.string.some_error_occured)
                            ).show()
                        }

                        else -> {

                        }
                    }
                })


            // The form itself is Compose content that is given this fragment.
            composeView.setContent {
                CountryStateContent(this@BillingDetailsFragment).Content()
            }
        }
    }


    fun updateUserProfile(
        billing: Billing,
        firstName: String,
        lastName: String,
        company: String,
        country: String,
        address1: String,
        address2: String,
        city: String,
        state: String,
        postcode: String
    ) {
        // The progress bar shown here is hidden again only in the userProfileData observer set up
        // in onViewCreated.
        loginData?.let { loginData ->
            val progressBar = (binding as BillingDetailsBinding).progressBar
            progressBar.visibility = View.VISIBLE

            val viewModel = viewModel as BillingViewModel
            // The let only unwraps with !!, so a missing api_version_info or apiUrl throws
            // NullPointerException here.
            val url =
                defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl.let { url ->
                    url!!
                }
            // The two parts are joined with a space; for example token_type "Bearer" and
            // access_token "abc" give "Bearer abc".
            val token = loginData.token_type + " " + loginData.access_token

            // The request body always has a "billing" entry and may gain a "shipping" entry.
            val data = hashMapOf<String, Any>()
            data["billing"] = billing
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // When loading is true, shipping is built from the same fields as the billing address,
            // so both addresses match.
            if (ApiData.instance!!.loading) {
                data["shipping"] = Shipping(
                    first_name = firstName,
                    last_name = lastName,
                    company = company,
                    address_1 = address1,
                    address_2 = address2,
                    city = city,
                    state = state,
                    postcode = postcode,
                    country = country
                )
            }

            // Runs in the view model's scope, so the request is bound to the view model's lifetime
            // rather than to this view.
            viewModel.viewModelScope.launch {
                viewModel.updateUserProfileData(url, token, data)
            }
        }
    }

    /** The form's continue: [BillingSubmitAction] checks the entered values and saves them. */
    fun saveBillingDetails(
        firstName: String, lastName: String, address1: String, address2: String, country: String, city: String,
        phone: String, state: String, postcode: String, company: String, email: String
    ) = BillingSubmitAction(
        mutableStateOf(firstName), this, mutableStateOf(lastName), mutableStateOf(email), mutableStateOf(phone),
        mutableStateOf(country), mutableStateOf(address1), mutableStateOf(city), mutableStateOf(state),
        mutableStateOf(postcode), mutableStateOf(company), mutableStateOf(address2)
    ).invoke()

    /**
     * Always stores the billing address locally first, then branches. For example, with
     * isEditAddress false and loading true, the same fields are also saved as the shipping address
     * and AddressFragment opens; with loading false, ShippingDetailsFragment opens instead.
     */
    fun saveBillingDetails(
        billing: Billing,
        firstName: String,
        lastName: String,
        company: String,
        country: String,
        address1: String,
        address2: String,
        city: String,
        state: String,
        postcode: String
    ) {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.saveLocalBillingData(requireContext(), billing)

        // In the edit flow, only profileFlag is raised and the fragment pops, so no shipping data
        // is written and no new screen opens.
        if (isEditAddress) {
            sharedViewModel.profileFlag.value = true
            (requireActivity() as HomeActivity).popFragment(this)
        } else {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }

            // This is the same loading flag that decides in updateUserProfile whether shipping is
            // sent.
            if (ApiData.instance!!.loading) {
                // Shipping address is stored locally as well before moving on to the address screen
                val shipping = Shipping(
                    first_name = firstName,
                    last_name = lastName,
                    company = company,
                    address_1 = address1,
                    address_2 = address2,
                    city = city,
                    state = state,
                    postcode = postcode,
                    country = country
                )
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.saveLocalShippingData(requireContext(), shipping)

                // The address screen is reached only after both billing and shipping are saved
                // locally.
                showFragment(
                    AddressFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("from_cart_screen", fromCartScreen)
                        }
                    }
                )
            } else {
                // Shipping is not copied on this path; the next screen collects it separately.
                showFragment(
                    ShippingDetailsFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("from_cart_screen", fromCartScreen)
                        }
                    }
                )
            }
        }
    }
}
