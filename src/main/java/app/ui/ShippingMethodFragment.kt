/*
 * Lists the shipping methods that apply to the current cart and moves the user on to payment once
 * one is picked. Each emission of the activity-scoped shippingCoupons rebuilds the product request
 * lines from the stored cart. It then picks an address from local billing or shipping data, or
 * from the user profile, and asks ShippingViewModel to fetch the applicable methods. Picks from
 * the methods view come back through onShippingMethodSelected, which uses shippingMethods,
 * selectedMethod and the stored discount to choose the next screen.
 */
package app.ui

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.activityViewModels
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.order.ProductItems
import com.lantaren.app877.network.models.shipping.Coupons
import com.lantaren.app877.network.models.shipping.ShippingMethodModel
import com.lantaren.app877.network.models.shipping.ShippingMethodResponse
import com.lantaren.app877.network.models.userProfile.Billing
import com.lantaren.app877.network.models.userProfile.Shipping
import com.google.gson.Gson
import app.base.BaseFragment
import app.base.BaseRepository
import androidx.viewbinding.ViewBinding
import com.lantaren.app877.databinding.ShippingMethodBinding
import app.utils.KoinHelper
import app.network.api.ApiService
import app.repository.ShippingRepository
import app.shipping.ShippingMethodListener
import app.shipping.ShippingMethodSelection
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.ColorUtils
import app.viewmodel.CartViewModel2
import app.viewmodel.ShippingViewModel

/**
 * The fragment is its own title bar listener and shipping method listener, so back clicks and
 * method picks are handled here.
 */
class ShippingMethodFragment :BaseFragment<ShippingViewModel, ShippingMethodBinding, BaseRepository>(),TitleBarListener,ShippingMethodListener{
    /**
     * Scoped to the activity, so coupons, totals and discount come from the cart state shared with
     * other screens.
     */
    val cartViewModel:CartViewModel2 by activityViewModels()
    companion object{
        const val defaultFlag=0
    }
    /**
     * Each shippingCoupons emission clears and refills coupons and productItems.
     */
    val coupons:ArrayList<Coupons> = ArrayList()
    val productItems:ArrayList<ProductItems> = ArrayList()
    /**
     * onShippingMethodSelected matches picks by id against these entries; a pick succeeds only if
     * its id is present here.
     */
    val shippingMethods:ArrayList<ShippingMethodResponse> = ArrayList()
    /**
     * Set only by a matching pick and never cleared here, so a later pick with no match keeps the
     * earlier method.
     */
    var selectedMethod:ShippingMethodResponse?=null
    /**
     * Kept across coupon emissions, so when the profile fallback finds no billing data, an address
     * set by an earlier emission is still sent.
     */
    var shippingAddress:Shipping?=null
    /**
     * Latest discount from cartViewModel; a zero discount together with a zero shipping total lets
     * checkout skip payment.
     */
    var discountAmount:Float = 0f

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ShippingMethodBinding {
        return ShippingMethodBinding.inflate(inflater,container,false)
    }

    override fun createRepository(): BaseRepository {
        return ShippingRepository(KoinHelper.get(subscriptions))
    }

    fun onRetry() {

    }

    override fun getViewModelClass(): Class<ShippingViewModel> {
        return ShippingViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding
        binding.titleBar.setTitleBarListener(this)
        binding.titleBar.setTitleBarHeading(binding.titleBar.resources.getString(R.string.shipping_method))

        // Every coupon emission repeats the whole build and fetch, so changing coupons refreshes
        // the offered shipping methods.
        cartViewModel.shippingCoupons.observe(viewLifecycleOwner) {
            coupons.clear()
            productItems.clear()
            coupons.addAll(it)
            val cartProducts:List<CartProductItem> = ApiData.getCartProducts(requireContext())
            for (i in cartProducts.indices) {
                val requestLine = ProductItems()
                val varProductId:Int = cartProducts[i].id
                // An id of 0 means the variationId is sent instead, or an empty string when it is
                // missing; for example id 0 with variationId "57" sends "57", while id 12 sends
                // "12".
                if(varProductId == 0){
                    requestLine.product_id =
                        if (!cartProducts[i].variationId.isNullOrEmpty()) cartProducts[i].variationId else ""
                }else{
                    requestLine.product_id = cartProducts[i].id.toString()
                }
                requestLine.quantity = cartProducts[i].quantity.toInt()
                productItems.add(requestLine)

                // Store the product lines in shared preferences for later use
                val productLine =
                    Gson().toJson(productItems)
                // The write sits inside the loop, so each pass overwrites product_lines with the
                // lines built so far and only the last pass stores the full list; an empty cart
                // writes nothing and leaves the earlier value in place.
                val editor = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                editor.putString("product_lines", productLine)
                editor.apply()
            }


            // Use the locally stored billing and shipping address; without a billing address fall back to the user profile
            val localBillingInformation:Billing? = ApiData.getLocalBillingData(requireContext())
            val localShipmentInformation:Shipping? = ApiData.getLocalShippingData(requireContext())

            // With no local billing, profile shipping is used when it has a first name; otherwise
            // the profile billing fields are copied into a Shipping.
            if(localBillingInformation == null){
                val profileBilling: Billing? = ApiData.getUserProfileData(requireContext())?.billing
                val profileShipping: Shipping? = ApiData.getUserProfileData(requireContext())?.shipping
                if (profileShipping?.first_name.isNullOrEmpty()) {
                    if (profileBilling != null) {
                        shippingAddress = Shipping(
                            address_1 = profileBilling.address_1,
                            address_2 = profileBilling.address_2,
                            city = profileBilling.city,
                            company = profileBilling.company,
                            country = profileBilling.country,
                            first_name = profileBilling.first_name,
                            last_name = profileBilling.last_name,
                            postcode = profileBilling.postcode,
                            state = profileBilling.state
                        )
                    }
                    // Returns from the observer without fetching only when shippingAddress is
                    // still null after the fallback.
                    val address = shippingAddress ?: return@observe
                    val addressModel = ShippingMethodModel(
                        coupons,
                        address,
                        productItems
                    )
                    // The apiUrl chain is asserted non-null, so every fetch in this block requires
                    // the applicable-shipping-method entry in ColorUtils.defaultData.
                    viewModel.fetchShippingMethods(
                        ColorUtils.defaultData?.api_version_info?.api_ams_wc_get_applicable_shipping_method?.apiUrl!!,
                       addressModel
                    )
                } else {
                    val addressModel = ShippingMethodModel(
                        coupons,
                        profileShipping!!,
                        productItems
                    )
                    viewModel.fetchShippingMethods(
                        ColorUtils.defaultData?.api_version_info?.api_ams_wc_get_applicable_shipping_method?.apiUrl!!,
                        addressModel
                    )
                }
            }else{
                // Local billing is always copied into shippingAddress, even when the request ends
                // up using local shipping data.
                shippingAddress = Shipping(
                    address_1 = localBillingInformation.address_1,
                    address_2 = localBillingInformation.address_2,
                    city = localBillingInformation.city,
                    company = localBillingInformation.company,
                    country = localBillingInformation.country,
                    first_name = localBillingInformation.first_name,
                    last_name = localBillingInformation.last_name,
                    postcode = localBillingInformation.postcode,
                    state = localBillingInformation.state
                )
                // Local shipping data is used only when its first_name is set; otherwise the
                // billing copy is sent.
                if (localShipmentInformation?.first_name.isNullOrEmpty()) {
                    val addressModel = ShippingMethodModel(
                        coupons,
                        shippingAddress!!,
                        productItems
                    )
                    viewModel.fetchShippingMethods(
                        ColorUtils.defaultData?.api_version_info?.api_ams_wc_get_applicable_shipping_method?.apiUrl!!,
                        addressModel
                    )
                } else {
                    val addressModel = ShippingMethodModel(
                        coupons,
                        localShipmentInformation!!,
                        productItems
                    )
                    viewModel.fetchShippingMethods(
                        ColorUtils.defaultData?.api_version_info?.api_ams_wc_get_applicable_shipping_method?.apiUrl!!,
                        addressModel
                    )

                }
            }

            // This block runs again on every coupon emission, so clearing first keeps a single
            // result observer; without it each emission would add another observer handling the
            // same result.
            viewModel.shippingMethodsResult.removeObservers(viewLifecycleOwner)
            viewModel.shippingMethodsResult.observe(viewLifecycleOwner, ShippingMethodsObserver(this))
        }
        cartViewModel.totalPrice.observe(
            viewLifecycleOwner
        ) {
            val totalAmount:Float = it
        }

        cartViewModel.discountAmount.observe(viewLifecycleOwner) {
            discountAmount = it
        }
        // Routes method picks from the list view to onShippingMethodSelected.
        binding.shippingMethodsView.setListener(this)
    }
    override fun onQueryChanged(query: String) {

    }

    override fun onTitleBarMenuClick(menu: AMSTitleBar.RightButton) {

    }

    override fun onTitleBarBackClick(action: AMSTitleBar.TitleBarAction) {
        // Going through the dispatcher lets any registered back callbacks run before the default
        // back handling.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Scans shippingMethods for the picked id, and the last match wins. If nothing is selected
     * afterwards, the checkout button plays the error animation and no navigation happens.
     */
    override fun onShippingMethodSelected(selection: ShippingMethodSelection) {
        shippingMethods.forEach {
            if(selection.id == it.id)
                selectedMethod = it
        }
        if(selectedMethod == null){
            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.error_animation)
            val binding = this.binding
            binding.checkoutButton.startAnimation(animation)
        }else{
            // Shipping method object is not null
            requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().apply {
                // Stores the chosen method as JSON under shipping_method_response, in the same
                // preferences file as product_lines.
                putString("shipping_method_response", Gson().toJson(selectedMethod!!))
                apply()
            }

            // Cost and tax are asserted non-null; for cost 5 and tax 1 the total is 6, which leads
            // to a payment screen.
            val shippingCost:Float = selectedMethod?.cost?.toFloat()!!
            val shippingTotal:Float = selectedMethod?.tax?.toFloat()!! + shippingCost
            // Only when both the discount and the shipping total are exactly 0 does the flow go
            // straight to PaymentFragment with order_status set to processing.
            if(discountAmount == 0f && shippingTotal == 0f){
                val orderPlacedArgs = Bundle().apply {
                    putString("order_status", "processing")
                }
                showFragment(PaymentFragment().apply {
                    this.arguments = orderPlacedArgs
                })
            }else{
                // Starts at 0, so a missing level anywhere in the theme settings chain, or any
                // value other than 1, leads to PaymentFragment without arguments.
                var showPaymentMethodsScreen = 0
                if(ColorUtils.defaultData?.theme!=null){
                    if(ColorUtils.defaultData?.theme?.app_settings!=null){
                        if(ColorUtils.defaultData?.theme?.app_settings?.checkout_settings!=null){
                            if(ColorUtils.defaultData?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool != null){
                                if(ColorUtils.defaultData?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool == 1){
                                    showPaymentMethodsScreen = 1
                                }
                            }
                        }
                    }
                }
                if(showPaymentMethodsScreen == 1){
                    showFragment(PaymentMethodFragment())
                }else{
                    showFragment(PaymentFragment())
                }
            }
        }
    }

    override fun onContinue() {

    }
}
