/*
 * Lets the user pick a payment gateway during checkout. `onViewCreated` builds the gateway URL
 * from stored default data plus a `shipping_method` query taken from the stored shipping method,
 * then requests the list through `CheckoutViewModel` and observes the result. On success it keeps
 * every raw response in `paymentMethods` but lists only enabled ones, styled with theme button
 * colors. When an item is picked, its id is matched back to a raw response. The match is saved as
 * JSON in shared preferences before `PaymentFragment` is shown; with no match, the checkout button
 * shakes instead.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import com.obvomex.baselibrary.button.AMSButtonView
import com.obvomex.baselibrary.payments.AMSPaymentsComposeView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.payments.PaymentMethodResponse
import com.google.gson.Gson
import app.base.BaseFragment
import com.lantaren.app877.databinding.PaymentMethodBinding

import app.network.api.ApiResult
import app.network.api.ApiService
import app.payments.PaymentMethodItem
import app.payments.PaymentMethodListener
import app.payments.PaymentMethodStyle
import app.repository.ApiRepositoryOne
import app.utils.ColorUtils
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.ToastUtils
import app.utils.CurrencyUtils
import app.viewmodel.CheckoutViewModel

class PaymentMethodFragment : BaseFragment<CheckoutViewModel, PaymentMethodBinding, ApiRepositoryOne>(), TitleBarListener, PaymentMethodListener{

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Raw responses used to map a picked item's id back to full data; entries are appended on each
     * success result and never cleared here.
     */
    private val paymentMethods = arrayListOf<PaymentMethodResponse>()
    /**
     * Starts null and is only reassigned when an id matches, so an earlier match is kept if a
     * later pick finds none.
     */
    private var selectedPaymentMethod: PaymentMethodResponse? = null

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun onBackClicked(action: AMSTitleBar.TitleBarAction) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    fun onViewModelReady() {

    }

    override fun getViewModelClass(): Class<CheckoutViewModel> {
        return CheckoutViewModel::class.java
    }

    override fun onTextChanged(text: String) {

    }

    override fun onActionClicked(action: AMSTitleBar.RightButton) {

    }

    fun onRetry() {

    }

    override fun onPaymentMethodSelected(paymentMethodItem: PaymentMethodItem) {
        // Every entry is scanned without breaking, so if ids repeat the last matching response
        // wins.
        for(paymentMethod in paymentMethods){
            if(paymentMethod.id == paymentMethodItem.id){
                selectedPaymentMethod = paymentMethod
            }
        }
        // Null here means no entry has matched in any selection so far.
        if (selectedPaymentMethod == null) {
            val shakeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.error_animation)
            binding.btnCheckout.startAnimation(shakeAnimation)
        } else{
            val context = requireContext()
            val paymentMethodJson = Gson().toJson(selectedPaymentMethod!!)
            // Mode 0 is `Context.MODE_PRIVATE`; `apply` updates the in-memory preferences at once
            // and writes to disk asynchronously, so the saved JSON can be read as soon as the next
            // fragment starts.
            val editor = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit()
            editor.putString("payment_method_response", paymentMethodJson)
            editor.apply()
            showFragment(PaymentFragment())
        }
    }

    override fun createRepository(): ApiRepositoryOne {
        return ApiRepositoryOne(KoinHelper.get(subscriptions) as ApiService)
    }

    /**
     * Same pattern as other bindings, checking the title bar, checkout button, payments view and
     * progress bar in that order. The root is cast to `RelativeLayout`, so a layout with another
     * root type throws `ClassCastException`.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PaymentMethodBinding {
        val view = inflater.inflate(R.layout.payment_method, container, false)
        // Id of the view that is checked next, reported if it is missing
        var missingId = R.id.ams_title_bar
        val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, R.id.ams_title_bar)
        if (titleBar != null) {
            missingId = R.id.btn_checkout
            val btnCheckout = ViewBindings.findChildViewById<AMSButtonView>(view, R.id.btn_checkout)
            if (btnCheckout != null) {
                missingId = R.id.payment_methods_compose_view
                val paymentMethodsComposeView = ViewBindings.findChildViewById<AMSPaymentsComposeView>(
                    view,
                    R.id.payment_methods_compose_view
                )
                if (paymentMethodsComposeView != null) {
                    missingId = R.id.progress_bar
                    val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
                    if (progressBar != null) {
                        return PaymentMethodBinding.bind(view as RelativeLayout)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.amsTitleBar.setTitleBarListener(this)
        with(binding){
            with(amsTitleBar)
            {
                setTitleBarHeading(resources.getString(R.string.paymentopt))
            }
            paymentMethodsComposeView.setListener(this@PaymentMethodFragment)
        }

        // `!!` throws if the stored default data lacks any link of the chain to the gateway URL.
        val urlPaymentMethods = ApiData.getDefaultData(requireContext())
            .api_version_info?.api_ams_wc_get_payment_gateways?.apiUrl!!

        val  paymentCode = ApiData.getShippingMethodResponse(requireContext())
        // Example: `method_id` `flat_rate` and `id` 3 give `shipping_method=flat_rate:3`; with no
        // stored shipping method, both parts render as the text `null`.
        val idShipping = "shipping_method=${paymentCode?.method_id}:${paymentCode?.id}"
        viewModel.getPaymentMethods("$urlPaymentMethods?$idShipping")

        viewModel.paymentMethods.observe(viewLifecycleOwner){
            when(it){
                is ApiResult.Success -> {
                    with(binding){
                        progressBar.visibility = View.GONE
                    }
                    // All responses are stored, disabled ones included, while only enabled ones
                    // are shown, so every listed id can be found in `paymentMethods`.
                    paymentMethods.addAll(it.value)
                    val paymentMethodList = ArrayList<PaymentMethodItem>()
                    for (paymentMethod in it.value) {
                        val item = PaymentMethodItem()
                        item.id = paymentMethod.id.toString()
                        item.title = CurrencyUtils.processHtmlText(paymentMethod.title)
                        // A null `enabled` flag counts as disabled, and the item is left out.
                        if (paymentMethod.enabled ?: false) {
                            paymentMethodList.add(item)
                        }
                    }

                    val style = PaymentMethodStyle()
                    // The button color is set only if every link from `defaultData` to `app_data`
                    // is non-null; otherwise the style keeps its default.
                    style.buttonColor = ColorUtils.defaultData?.theme?.base_style
                        ?.button_color_object?.app_data?.let { appData -> ColorUtils.fromAppData(appData) }
                    val buttonTextColorObject = ColorUtils.defaultData?.theme?.base_style?.button_text_color_object
                    if (buttonTextColorObject != null) {
                        // Only the first converted color is used; a null or empty list leaves the
                        // default text color.
                        val textColors = ColorUtils.fromAppData(buttonTextColorObject.app_data).colors
                        if (!textColors.isNullOrEmpty()) {
                            style.buttonTextColor = textColors.first()
                        }
                    }
                    style.buttonText = resources.getString(R.string.continue_)

                    binding.paymentMethodsComposeView.setPaymentMethod(paymentMethodList, style)
                }
                is ApiResult.Failure -> {
                    // Failure and any other result show the same toast, and the progress bar stays
                    // visible in both cases.
                    ToastUtils.makeToast(requireContext(), "Please try again later!").show()
                }

                else -> {
                    ToastUtils.makeToast(requireContext(), "Please try again later!").show()
                }
            }
        }
    }

}
