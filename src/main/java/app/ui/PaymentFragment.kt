/*
 * Creates a shop order from locally saved checkout data, or reopens the payment page of an
 * existing order, then follows that order until it ends and hands a success flag back to the
 * parent. onViewCreated either calls submitOrder or, for a "from_my_order" argument set to true,
 * posts loadPaymentPage. The viewModel.order observer then picks between the payment web page and
 * startRedirectCountdown. While the page shows, retryTimer calls fetchOrderDetails every time it
 * runs out, and the checkoutData observer either starts retryTimer again or ends with the
 * countdown. timeoutTimer gives up after five minutes, and onPause and onResume stop and restart
 * the timers around the fragment's lifecycle.
 */
package app.ui

import app.utils.KoinHelper
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.checkoutFields.MetaData
import com.lantaren.app877.network.models.order.CreateOrderResponse
import com.lantaren.app877.network.models.order.GetOrderDetails
import com.lantaren.app877.network.models.order.ShippingMethod
import com.lantaren.app877.network.models.payments.PaymentMethodResponse
import com.lantaren.app877.network.models.rewards.RewardLines
import com.lantaren.app877.network.models.shipping.Coupons
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import app.utils.Logger

import app.base.BaseFragment
import com.lantaren.app877.databinding.FragmentPaymentsBinding
import kotlinx.coroutines.launch
import app.network.api.ApiResult
import app.network.api.ApiService
import app.utils.ToastUtils
import app.repository.ApiRepositoryOne
import app.webview.WebViewConfig
import app.viewmodel.CartViewModel2
import app.viewmodel.CheckoutViewModel
import app.viewmodel.ProductDetailViewModel
import app.utils.AppUtils
import com.obvomex.baselibrary.titlebar.TitleBarListener
import java.util.concurrent.TimeUnit
import java.util.ArrayList
import java.util.HashMap

@Suppress("DEPRECATION")
class PaymentFragment : BaseFragment<CheckoutViewModel, FragmentPaymentsBinding, ApiRepositoryOne>(),
    TitleBarListener {
    /**
     * Holds the chosen shipping method. submitOrder appends to it, and it goes out as
     * "shipping_lines" only when the saved method has a title.
     */
    private val shippingMethods = arrayListOf<ShippingMethod>()
    /**
     * View model scoped to the activity, so its state is shared with other screens of that
     * activity. It supplies the shipping coupons and is told to show loading once an order exists.
     */
    private val paymentViewModel: CartViewModel2 by activityViewModels()
    /**
     * One map per cart product, with "product_id", an optional "variation_id" and "quantity",
     * built by submitOrder.
     */
    private val lineItems = arrayListOf<HashMap<String, Any>>()
    /**
     * Five-minute limit on the payment page. It stays null until onViewCreated creates it, so
     * starting it earlier is a no-op through the safe call.
     */
    private var timeoutTimer: CountDownTimer? = null
    /**
     * Ten-second pause between order-detail requests. It also stays null until onViewCreated
     * creates it.
     */
    private var retryTimer: CountDownTimer? = null
    /**
     * Request body for order creation, filled by submitOrder.
     */
    private val orderParams = HashMap<String, Any>()
    /**
     * Holds only the address fields that had a non-empty value, so absent keys are left out of the
     * request rather than sent as null.
     */
    private val shippingAddress = HashMap<String, String?>()
    private val billingAddress = HashMap<String, String?>()
    /**
     * Shared with the activity. Its isError flag is set to true after an order is created.
     */
    private val checkoutViewModel: ProductDetailViewModel by activityViewModels()
    companion object {
        const val ZERO_VALUE=0
        // Parses a JSON array into orders with Gson. An empty string returns an empty list instead
        // of being handed to Gson. Callers take element 0, so an empty array throws there.
        fun parseOrderList(responseString: String): List<CreateOrderResponse> {
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic List<CreateOrderResponse> type,
            // which erasure would otherwise drop.
            val type = object : TypeToken<List<CreateOrderResponse>>() {}.type

            return if (responseString.isNotEmpty()) {
                gson.fromJson<List<CreateOrderResponse>>(responseString, type)
            } else {
                ArrayList()
            }
        }

    }
    /**
     * Taken from the "order_status" argument. When it is non-empty, it is sent as the order status
     * and makes any successful response count as finished.
     */
    private var orderStatus = ""
    /**
     * Set from the "order_id" argument or from the created order. fetchOrderDetails asks for this
     * id.
     */
    private var orderId = ""
    /**
     * Key/value pairs sent as "meta_data": the redeemed points and any saved checkout fields.
     */
    private val metaDataLines = arrayListOf<RewardLines>()

    /**
     * Read from preferences in submitOrder. It chooses the authenticated or guest endpoint and
     * whether the profile is refreshed afterwards.
     */
    private var isLoggedIn = false
    /**
     * Set at the start of submitOrder, so the catch in onViewCreated does not submit a second
     * order when submitOrder itself threw.
     */
    private var orderSubmitStarted = false
    /**
     * Records in onPause whether the payment timers were running, so that onResume restarts only
     * those.
     */
    private var timersPaused = false

    override fun getViewModelClass(): Class<CheckoutViewModel> {
        return CheckoutViewModel::class.java
    }

    /**
     * Visible five-second countdown with one-second ticks. It runs alongside the delayed pop that
     * startRedirectCountdown posts for the same five seconds.
     */
    val redirectTimer = object : CountDownTimer(5000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Shows the seconds left within the current minute. For example, 3400 ms gives
            // toSeconds 3 minus 0, so "3". Below five seconds the minute part is always 0.
            val time = String.format(
                "%d",
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                )
            )
            binding.tvRedirection.text = Html.fromHtml("Redirecting in $time seconds")
        }

        // Nothing to do here, because the posted Runnable in startRedirectCountdown performs the
        // navigation.
        override fun onFinish() {
        }
    }

    /**
     * Gives the base class the application from the host activity.
     */
    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun onTitleBarReset() {
    }

    /**
     * Asks the view model to load details for orderId from the order-details endpoint in the saved
     * default data. The request is launched on viewModelScope, so it is tied to the view model's
     * lifetime rather than the view's. A missing context or URL throws at the !! operators. The
     * catch only prints that error, so no request is made.
     */
    fun fetchOrderDetails() {
        try {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val api_url = ApiData.getDefaultData(activity?.applicationContext!!)
                .api_version_info?.api_ams_wc_get_order_details?.apiUrl

            val orderDetails = GetOrderDetails(
                orderId
            )

            val viewModel = viewModel
            val url = api_url!!
            viewModel.viewModelScope.launch {
                viewModel.loadOrderDetails(url, orderDetails)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("SuspiciousIndentation")
    fun submitOrder() {
        // Set before anything can throw, so the catch in onViewCreated will not start another
        // submission.
        orderSubmitStarted = true
        var cart: List<CartProductItem>


        val userDetails = ApiData.getDefaultData(requireContext())
        // Both endpoint URLs are forced non-null, so a missing one throws before any map is
        // filled.
        val api_url = userDetails.api_version_info?.api_ams_wc_post_create_order?.apiUrl!!
        val guest_api_url = userDetails.api_version_info?.api_ams_wc_post_create_guest_order?.apiUrl!!



        var paymentMethodResponse: PaymentMethodResponse? = null
        // makes sure the shared ApiData instance exists before reading the saved payment method
        ApiData.getInstance()
        // Saved payment method JSON. When it is empty there is no method, and "payment_method" and
        // its title go out as empty strings.
        val data = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("payment_method_response", "").toString()
        if (data.isNotEmpty()) {
            paymentMethodResponse = Gson().fromJson(data, PaymentMethodResponse::class.java)
        }

        // Each saved address falls back to the user profile when it is null. The profile is saved
        // by the userProfile observer after earlier orders.
        val shippingPostData = ApiData.getLocalShippingData(requireContext())
        val billingPostData = ApiData.getLocalBillingData(requireContext())
        val shippingMethod1 = ApiData.getShippingMethodResponse(requireContext())


        // A blank method is used when nothing is saved. It is still appended to shippingMethods,
        // but it is only sent when the saved method has a title.
        var shippingMethod:ShippingMethod = ShippingMethod()

        if (shippingMethod1 != null) {
            shippingMethod = ShippingMethod(
                shippingMethod1.cost,
                shippingMethod1.title,
                shippingMethod1.method_id,
                shippingMethod1.id
            )
        }


        var shipping = shippingPostData
        var billing = billingPostData

        if(billing == null)
        {
            billing = ApiData.getUserProfileData(requireContext())?.billing
        }

        if (shipping == null) {
            shipping = ApiData.getUserProfileData(requireContext())?.shipping
        }


        // With no shipping address saved or in the profile, the shipping map is copied from
        // billing, skipping null or empty fields.
        if (shipping == null) {

            if(!billing?.address_1.isNullOrEmpty()){
                shippingAddress["address_1"] = billing?.address_1
            }
            if(!billing?.address_2.isNullOrEmpty()){
                shippingAddress["address_2"] = billing?.address_2
            }
            if(!billing?.city.isNullOrEmpty()){
                shippingAddress["city"] = billing?.city
            }
            if(!billing?.company.isNullOrEmpty()){
                shippingAddress["company"] = billing?.company
            }
            if(!billing?.country.isNullOrEmpty()){
                shippingAddress["country"] = billing?.country
            }
            if(!billing?.first_name.isNullOrEmpty()){
                shippingAddress["first_name"] = billing?.first_name
            }
            if(!billing?.last_name.isNullOrEmpty()){
                shippingAddress["last_name"] = billing?.last_name
            }
            if(!billing?.postcode.isNullOrEmpty()){
                shippingAddress["postcode"] = billing?.postcode
            }
            if(!billing?.state.isNullOrEmpty()){
                shippingAddress["state"] = billing?.state
            }
        }
        else
        {
            if(!billing?.address_1.isNullOrEmpty()){
                shippingAddress["address_1"] = shipping.address_1
            }
            if(!billing?.address_2.isNullOrEmpty()){
                shippingAddress["address_2"] = shipping.address_2
            }
            if(!billing?.city.isNullOrEmpty()){
                shippingAddress["city"] = shipping.city
            }
            if(!billing?.company.isNullOrEmpty()){
                shippingAddress["company"] = shipping.company
            }
            if(!billing?.country.isNullOrEmpty()){
                shippingAddress["country"] = shipping.country
            }
            if(!billing?.first_name.isNullOrEmpty()){
                shippingAddress["first_name"] = shipping.first_name
            }
            if(!billing?.last_name.isNullOrEmpty()){
                shippingAddress["last_name"] = shipping.last_name
            }
            if(!billing?.postcode.isNullOrEmpty()){
                shippingAddress["postcode"] = shipping.postcode
            }
            if(!billing?.state.isNullOrEmpty()){
                shippingAddress["state"] = shipping.state
            }
        }


        // Billing carries two fields that shipping lacks, phone and email. Each is included only
        // when non-empty.
        if(!billing?.address_1.isNullOrEmpty()){
            billingAddress["address_1"] = billing?.address_1
        }
        if(!billing?.address_2.isNullOrEmpty()){
            billingAddress["address_2"] = billing?.address_2
        }
        if(!billing?.city.isNullOrEmpty()){
            billingAddress["city"] = billing?.city
        }
        if(!billing?.company.isNullOrEmpty()){
            billingAddress["company"] = billing?.company
        }
        if(!billing?.country.isNullOrEmpty()){
            billingAddress["country"] = billing?.country
        }
        if(!billing?.first_name.isNullOrEmpty()){
            billingAddress["first_name"] = billing?.first_name
        }
        if(!billing?.last_name.isNullOrEmpty()){
            billingAddress["last_name"] = billing?.last_name
        }
        if(!billing?.postcode.isNullOrEmpty()){
            billingAddress["postcode"] = billing?.postcode
        }
        if(!billing?.state.isNullOrEmpty()){
            billingAddress["state"] = billing?.state
        }
        if(!billing?.phone.isNullOrEmpty()){
            billingAddress["phone"] = billing?.phone
        }
        if(!billing?.email.isNullOrEmpty()){
            billingAddress["email"] = billing?.email
        }

        shippingMethods.add(shippingMethod)

        // Adds the coupons held by the shared cart view model to couponLines.
        paymentViewModel.shippingCoupons.value?.let { couponLines.addAll(it) }





            cart = ApiData.getCartProducts(requireContext())



            for (item in cart) {

                val productMap = HashMap<String, Any>()
                // An id of 0 sends variationId as the product id. Otherwise a variation adds both
                // ids. For example, id 42 with variation "57" gives product_id "42" and
                // variation_id "57", while id 0 with variation "57" gives product_id "57". Ids go
                // out as strings and quantity as an Int.
                if (item.id == 0) {

                    val productId = item.variationId.orEmpty()
                    productMap["product_id"] = productId
                } else {
                    if (item.variationId.isNullOrEmpty()) {
                        productMap["product_id"] = item.id.toString()
                    } else {
                        productMap["variation_id"] = item.variationId.orEmpty()
                        productMap["product_id"] = item.id.toString()
                    }

                }

                productMap["quantity"] = item.quantity.toInt()

                lineItems.add(productMap)

            }



        val sharedPref = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        isLoggedIn = sharedPref.getBoolean("isLoggedIn", false)

        // Redeemed points travel as an order meta entry. AppUtils.pointsRedeemed is cleared once
        // creation succeeds, so they are sent with one order only.
        if (AppUtils.pointsRedeemed.isNotEmpty() && AppUtils.pointsRedeemed.isNotEmpty()) {
            metaDataLines.add(RewardLines("_ams_wc_points_redeemed", AppUtils.pointsRedeemed))

        }

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val savedFields = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("saved_checkout_fields", "").toString()
        // Saved checkout fields are parsed as MetaData, and each indexed entry becomes one more
        // meta_data pair. An empty preference string skips this step.
        val extensionFields: MetaData? = if (savedFields.isEmpty()) {
            null
        } else {
            Gson().fromJson(savedFields, MetaData::class.java)
        }
        if (extensionFields != null && extensionFields.size > 0) {
            for (i in 0..<extensionFields.size) {
                metaDataLines.add(
                    RewardLines(
                        extensionFields[i].key, extensionFields[i].value
                    )
                )
            }
        }


        orderParams["customer_id"] = userDetails.user_id.toString()
        orderParams["payment_method"] =
            paymentMethodResponse?.id ?: ""
        orderParams["payment_method_title"] =
            paymentMethodResponse?.method_title ?: ""
        orderParams["currency"] = userDetails.currency.toString()
        orderParams["shipping"] = shippingAddress
        orderParams["billing"] = billingAddress
        // shipping_lines is sent only when a saved shipping method with a title exists.
        if (shippingMethod1?.title != null)
        {
            orderParams["shipping_lines"] = shippingMethods
        }

        orderParams["line_items"] = lineItems

        // coupon_lines is always present, as an empty list when there are no coupons.
        if (couponLines.isNotEmpty()) {
            orderParams["coupon_lines"] = couponLines
        }
        else{
            orderParams["coupon_lines"] = arrayListOf<Coupons>()
        }
        if (orderStatus.isNotEmpty() && orderStatus.isNotEmpty()) {
            orderParams["status"] = orderStatus
        }
        // Cash on delivery overrides any passed-in status with "processing".
        if (paymentMethodResponse?.id == "cod") {
            orderParams["status"] = "processing"
        }
        orderParams["meta_data"] = metaDataLines
        // Logged-in users post to the authenticated endpoint with a "token_type access_token"
        // string. If the login data is null, Kotlin concatenation produces "null null". Guests
        // post to the guest endpoint with an empty token.
        if (isLoggedIn) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val loginData =
                ApiData.getLoginData(requireContext())
            viewModel.submitOrder(
                api_url, loginData?.token_type + " " + loginData?.access_token, orderParams
            )
        } else {
            viewModel.submitOrder(guest_api_url, "", orderParams)
        }
    }

    private var redirectScheduled = false
    /**
     * The parameter is the success flag returned to the parent. The method stops both payment
     * timers, clears the timer text in the title bar and starts the visible countdown. It also
     * stops observing checkoutData, so late polling results can no longer start retryTimer.
     * Repeated calls restart redirectTimer, but redirectScheduled keeps the delayed pop posted
     * only once.
     */
    fun startRedirectCountdown(url: Boolean) {
        timeoutTimer?.cancel()
        retryTimer?.cancel()
        binding.amsTitleBar.setOtherText("")
        redirectTimer.start()
        viewModel.checkoutData.removeObservers(viewLifecycleOwner)
        binding.llRedirection.visibility = View.VISIBLE
        if (!redirectScheduled) {
            val handler = android.os.Handler(Looper.getMainLooper())
            val redirectRunnable = Runnable {
                // hand the order outcome back and leave the payment screen
                if (isAdded) {
                    // The isAdded check skips the result and pop if the fragment was removed
                    // during the five seconds. The parent receives "payment_result" with
                    // "order_success".
                    parentFragmentManager.setFragmentResult("payment_result", bundleOf("order_success" to url))
                    parentFragmentManager.popBackStack()
                }
            }
            handler.postDelayed(redirectRunnable, 5000)
        }

        redirectScheduled = true
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun loadPaymentPage(url: String) {
        binding.wvPayments.visibility = View.VISIBLE
        val config = WebViewConfig().apply {
            displayMode = "0"
        }
        binding.wvPayments.setConfig(config)

        binding.wvPayments.setStatusHeight(0f)
        binding.wvPayments.loadUrl(url)
        binding.wvPayments.setLoaderVisibility(View.GONE, false)
        timeoutTimer?.start()
        retryTimer?.start()
        fetchOrderDetails()
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed without a choice. Only "Yes"
     * passes the action on to setTitleBarButton.
     */
    override fun onTitleBarLeftClick(action: AMSTitleBar.TitleBarAction) {
        // showing a dialog box
        val alertBuilder = AlertDialog.Builder(requireContext())

        // initializing a text
        // for the dialog box
        alertBuilder.setMessage(resources.getString(R.string.cancelTransac))

        // initializing our title for the dialog box
        alertBuilder.setTitle("Alert !")

        // setting whether the user
        // can cancel the dialog or not
        alertBuilder.setCancelable(false)

        // setting a positive button for dialog box
        alertBuilder.setPositiveButton(
            "Yes"
        ) { _, _ ->
            setTitleBarButton(action, this)
        }

        // setting a negative button for dialog box
        alertBuilder.setNegativeButton(
            "No"
        ) { dialog, _ ->
            dialog.cancel()
        }
        // create our alert dialog box
        val alertDialog = alertBuilder.create()

        // at last we have to show
        // our alert dialog box
        alertDialog.show()
    }

    override fun onTitleBarRightClick(button: AMSTitleBar.RightButton) {

    }

    fun onPaymentEvent(value: String) {
    }

    override fun onTitleBarClosed() {
    }

    override fun onPause() {
        super.onPause()
        // The timers are marked for restart only when the payment page is visible and no redirect
        // is pending.
        timersPaused = !redirectScheduled && binding.wvPayments.visibility == View.VISIBLE
        // After cancel, CountDownTimer.start() runs the full duration again, so on resume the
        // five-minute limit starts over at 5:00.
        timeoutTimer?.cancel()
        retryTimer?.cancel()
        // redirectTimer is not restarted on resume, but the posted Handler callback still pops the
        // screen when its delay ends.
        redirectTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (timersPaused) {
            timersPaused = false
            timeoutTimer?.start()
            retryTimer?.start()
        }
    }

    private val couponLines = arrayListOf<Coupons>()
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null arguments throw at the !! operator. The catch then submits a new order, because
        // orderSubmitStarted is still false.
        val bundle = arguments
        try {
            if (bundle!!.containsKey("order_status")) {
                orderStatus = bundle.getString("order_status") ?: ""
            }
            if (bundle.containsKey("from_my_order")) {
                val url = bundle.getBoolean("from_my_order")
                val paymentUrl = bundle.getString("payment_url")

                // true reopens the payment page for an existing order at the given URL, and no new
                // order is created. The page loads once the view is set up, with its timers.
                if (url) {
                    orderId = bundle.getString("order_id") ?: ""
                    paymentUrl!!.let { view.post { loadPaymentPage(it) } }
                } else {
                    submitOrder()
                }
            } else {
                submitOrder()
            }
        } catch (exception: Exception) {
            if (!orderSubmitStarted) submitOrder() else exception.printStackTrace()
        }

        // Handles the result of order creation.
        viewModel.order.observe(viewLifecycleOwner) {
            when (it) {
                is ApiResult.Success -> {
                    AppUtils.pointsRedeemed = ""

                    // For logged-in users the profile is reloaded after ordering. The userProfile
                    // observer below stores the result.
                    if (isLoggedIn) {
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        val defaultData = ApiData.getDefaultData(
                            requireContext()
                        )
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        val loginData = ApiData.getLoginData(
                            requireContext()
                        )


                        val viewModel = viewModel
                        val profileUrl = defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!
                        val token = loginData?.token_type + " " + loginData?.access_token
                        viewModel.viewModelScope.launch {
                            viewModel.loadUserProfile(
                                profileUrl,
                                token
                            )
                        }
                    }


                    // The new order id is stored so that later polling asks about this order.
                    orderId = it.value.id.toString()
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    // The cart is cleared as soon as the order exists, whatever the payment
                    // outcome turns out to be.
                    ApiData.clearCart(requireContext())
                    checkoutViewModel.isError.value = true
                    paymentViewModel.showLoading()

                    // When a status was passed in, or for cash on delivery, the created order
                    // counts as done and no payment page is shown.
                    if ((orderStatus.isNotEmpty() && orderStatus.isNotEmpty()) || it.value.payment_method.equals("cod", true)) {
                        startRedirectCountdown(true)
                    } else {
                        // Cancelled or failed orders return a failure. Processing or completed
                        // orders open the payment page. An unpaid order with bank transfer, cash
                        // or cheque returns success unless it is "on_hold", and any other method
                        // opens the page. For example, a pending unpaid order paid by "bacs" calls
                        // startRedirectCountdown(true). An unpaid order with an empty payment
                        // method changes nothing.
                        if (it.value.status == "cancelled" || it.value.status == "failed") {
                            startRedirectCountdown(false)
                        } else if (it.value.status == "procesing" || it.value.status == "completed" || it.value.status == "processing") {
                            // order_checkout_payment_url is forced non-null, so a missing URL
                            // throws inside the observer.
                            loadPaymentPage(it.value.order_checkout_payment_url!!)
                        } else if (it.value.date_paid == null || it.value.date_paid == "") {
                            if (it.value.payment_method != "") {
                                if (it.value.payment_method.contains(
                                        "bacs",
                                        true
                                    ) || it.value.payment_method.contains("cod", true)
                                    || it.value.payment_method.contains("cheque", true)
                                ) {
                                    if (it.value.status == "on_hold") {
                                        loadPaymentPage(it.value.order_checkout_payment_url!!)
                                    } else {
                                        startRedirectCountdown(true)
                                    }
                                } else {
                                    loadPaymentPage(it.value.order_checkout_payment_url!!)
                                }
                            }
                        } else {
                            loadPaymentPage(it.value.order_checkout_payment_url!!)
                        }
                    }
                }
                is ApiResult.Failure -> {
                    // Every result that is not a success shows the same retry toast, and nothing
                    // else changes.
                    ToastUtils.makeToast(
                        requireContext(), resources.getString(R.string.plsTry)
                    ).show()
                }
                else -> {
                    ToastUtils.makeToast(
                        requireContext(), resources.getString(R.string.plsTry)
                    ).show()
                }
            }
        }

        binding.amsTitleBar.setTitleBarListener(this)
        // The right button shows text, which the timerLiveData observer below fills with the
        // remaining time.
        binding.amsTitleBar.setRightButton(AMSTitleBar.RightButton.OTHER_TEXT)

        // timerLiveData is written by timeoutTimer ticks and cleared through setOtherText in
        // startRedirectCountdown.
        AppUtils.timerLiveData.observe(viewLifecycleOwner) { label ->
            binding.amsTitleBar.setOtherText(label.toString())
        }
        // Reads each polled result as an order. A passed-in status makes any success final, so the
        // cart is cleared and success returned.
        viewModel.checkoutData.observe(viewLifecycleOwner) {
            when (it) {
                is ApiResult.Success -> {
                    if (orderStatus.isNotEmpty() && orderStatus.isNotEmpty()) {
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        ApiData.clearCart(requireContext())
                        checkoutViewModel.isError.value = true
                        paymentViewModel.showLoading()
                        startRedirectCountdown(true)
                    } else {
                        val gson = Gson()
                        val data = it.value.toString()

                        // A JsonObject is read directly and a JsonArray gives its first order. Any
                        // other value is tried as an object first, then as a list.
                        val createOrderResponse: CreateOrderResponse = when {
                            it.value is JsonObject -> {
                                gson.fromJson(data.toString(), CreateOrderResponse::class.java)
                            }
                            it.value is JsonArray -> {
                                val orderObjList = parseOrderList(data)
                                orderObjList[0]
                            }
                            else -> {
                                val type = object : TypeToken<CreateOrderResponse>() {}.type
                                try {
                                    gson.fromJson(data, type)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    val orderObjList = parseOrderList(data)
                                    orderObjList[0]
                                }
                            }
                        }

                        // Cancelled or failed ends with a failure. Bank transfer, cash or cheque
                        // orders end with success unless "on_hold", which polls again. Other
                        // non-empty methods keep polling by starting retryTimer.
                        if (createOrderResponse.status == "cancelled" || createOrderResponse.status == "failed") {
                            startRedirectCountdown(false)
                        } else if (createOrderResponse.payment_method != "") {
                            if (createOrderResponse.payment_method.contains(
                                    "bacs",
                                    true
                                ) || createOrderResponse.payment_method.contains(
                                    "cod",
                                    true
                                ) || createOrderResponse.payment_method.contains(
                                    "cheque",
                                    true
                                )
                            ) {
                                if (createOrderResponse.status == "on_hold") {
                                    retryTimer?.start()
                                } else {
                                    startRedirectCountdown(true)
                                }
                            } else {
                                retryTimer?.start()
                            }
                        } else if (createOrderResponse.date_paid == null && createOrderResponse.date_paid == "") {
                            if (createOrderResponse.status == "procesing" || createOrderResponse.status == "completed" || createOrderResponse.status == "processing") {
                                retryTimer?.start()
                            }
                        } else {
                            retryTimer?.start()
                        }
                    }
                }
                is ApiResult.Failure -> {
                    ToastUtils.makeToast(
                        requireContext(), resources.getString(R.string.plsTry)
                    ).show()
                }

                else -> {
                    ToastUtils.makeToast(
                        requireContext(), resources.getString(R.string.plsTry)
                    ).show()
                }
            }
        }


        // 300000 ms is the five-minute limit. Ticks format the label without zero padding; for
        // example, 185000 ms gives 3 minutes and 185 minus 180 seconds, so "3:5". On finishing,
        // the order counts as failed.
        timeoutTimer = object : CountDownTimer(300000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                val time = String.format(
                    "%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    )
                )
                AppUtils.timerLiveData.value = time
            }


            override fun onFinish() {
                startRedirectCountdown(false)
            }
        }

        // Ticks do nothing. Each expiry makes one details request, and the next one happens only
        // if the checkoutData observer starts this timer again.
        retryTimer = object : CountDownTimer(10000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                fetchOrderDetails()
            }
        }

        // Saves the refreshed profile as JSON, so that a later submitOrder can fall back to its
        // addresses. Errors are only logged.
        viewModel.userProfile.observe(viewLifecycleOwner) {
            when (it) {
                is ApiResult.Success -> {
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val gson = Gson()
                    val json = gson.toJson(it.value)
                    ApiData.saveUserProfileData(
                        requireContext(),
                        json
                    )
                }
                else -> {
                    Logger.log("UserProfileError-------->", "Error")
                }
            }
        }
    }

    override fun createRepository(): ApiRepositoryOne {
        // Builds the repository around the ApiService obtained from KoinHelper.
        return ApiRepositoryOne(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun inflateBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentPaymentsBinding {
        // attachToRoot is false, so the fragment framework attaches the view itself.
        val view = inflater.inflate(
            R.layout.fragment_payments, container, false
        )
        return FragmentPaymentsBinding.bind(view)
    }
}
