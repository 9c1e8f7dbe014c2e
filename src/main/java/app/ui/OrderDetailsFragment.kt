/*
 * Shows the details of one order. The layout is inflated, every expected view is checked for
 * presence, and then it is bound as OrderDetailsBinding. Once the view exists, the fragment sets
 * up the title bar and observes createOrderResult on an activity-scoped OrderViewModel. Each
 * emitted order fills the ID, status, date, payment method, product list, billing and shipping
 * text, note and price rows. The subtotal is not read from the order but worked back from the
 * total, then formatted with settings loaded through ApiData.
 */
package app.ui

import app.utils.KoinHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.adapters.OrderProductsAdapter
import app.base.BaseFragment
import app.base.BaseRepository
import com.lantaren.app877.databinding.OrderDetailsBinding
import app.utils.CurrencyUtils
import app.network.api.ApiService

import app.repository.MyOrdersRepository
import app.utils.AppUtils
import app.viewmodel.FormViewModel
import app.viewmodel.OrderViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The base class is typed with a plain ViewBinding, so every binding access below must cast to
 * OrderDetailsBinding.
 */
class OrderDetailsFragment : BaseFragment<FormViewModel, ViewBinding, BaseRepository>(), TitleBarListener {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Assigned only when an order has line items; as a lateinit property, reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: OrderProductsAdapter

    /**
     * Scoped to the host activity, so this fragment receives the order result held by that
     * activity's OrderViewModel rather than a private copy.
     */
    private val orderViewModel: OrderViewModel by activityViewModels()

    override fun getViewModelClass() = FormViewModel::class.java

    override fun getApp() = requireActivity().application

    /**
     * Supplies a MyOrdersRepository built over the service KoinHelper returns for this fragment's
     * subscriptions.
     */
    override fun createRepository(): BaseRepository {
        // The KoinHelper result is cast to ApiService, so a build of any other type fails here
        // with ClassCastException.
        return MyOrdersRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun onTitleChanged(title: String) {
    }

    /**
     * Only left title bar clicks do anything; they are passed to setTitleBarButton with this
     * fragment as the listener.
     */
    override fun onTitleBarLeftClick(action: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(action, this)
    }

    override fun onTitleBarRightClick(action: AMSTitleBar.RightButton) {
    }

    override fun onTitleBarReset() {

    }

    fun onStop2() {

    }

    /**
     * Inflates order_details without attaching it to the container, then checks the views before
     * creating the generated binding.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.order_details, container, false)

        // Every view of the layout is required; the first missing one is reported by its resource name.
        fun <T : View> findRequired(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The checks run in the written order, so the first absent ID stops inflation with its
        // exception.
        val titleBar = findRequired<AMSTitleBar>(R.id.ams_title_bar)
        findRequired<RelativeLayout>(R.id.rl_billing_details)
        findRequired<RelativeLayout>(R.id.rl_order_details)
        val orderNoteLayout = findRequired<RelativeLayout>(R.id.rl_order_note)
        findRequired<RelativeLayout>(R.id.rl_price)
        findRequired<RelativeLayout>(R.id.rl_shipping_details)
        val productsList = findRequired<RecyclerView>(R.id.rv_product_details)
        findRequired<TextView>(R.id.tv_billing_details)
        val billingDetailsText = findRequired<TextView>(R.id.tv_billing_details_text)
        findRequired<TextView>(R.id.tv_date)
        val dateText = findRequired<TextView>(R.id.tv_date_text)
        findRequired<TextView>(R.id.tv_discount)
        val discountAmount = findRequired<TextView>(R.id.tv_discount_amount)
        findRequired<TextView>(R.id.tv_order_id)
        val orderIdNumber = findRequired<TextView>(R.id.tv_order_id_number)
        findRequired<TextView>(R.id.tv_order_notes)
        val orderNotesText = findRequired<TextView>(R.id.tv_order_notes_text)
        findRequired<TextView>(R.id.tv_payment_method)
        val paymentMethodText = findRequired<TextView>(R.id.tv_payment_method_text)
        findRequired<TextView>(R.id.tv_payment_status)
        val paymentStatusText = findRequired<TextView>(R.id.tv_payment_status_text)
        findRequired<TextView>(R.id.tv_shipping)
        val shippingAmount = findRequired<TextView>(R.id.tv_shipping_amount)
        findRequired<TextView>(R.id.tv_shipping_details)
        val shippingDetailsText = findRequired<TextView>(R.id.tv_shipping_details_text)
        findRequired<TextView>(R.id.tv_subtotal)
        val subtotalAmount = findRequired<TextView>(R.id.tv_subtotal_amount)
        findRequired<TextView>(R.id.tv_tax)
        val taxAmount = findRequired<TextView>(R.id.tv_tax_amount)
        findRequired<TextView>(R.id.tv_total)
        val totalAmount = findRequired<TextView>(R.id.tv_total_amount)
        findRequired<View>(R.id.vw_separator)

        // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
        return OrderDetailsBinding.bind(view as RelativeLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding as OrderDetailsBinding).amsTitleBar.setTitleBarListener(this)
        (binding as OrderDetailsBinding).amsTitleBar.setTitleBarHeading(resources.getString(R.string.myOrdersDetails))
        
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and every
        // later emission rewrites the fields below.
        orderViewModel.createOrderResult.observe(viewLifecycleOwner) { result ->

            val selectedPosition = DEFAULT_POSITION

            (binding as OrderDetailsBinding).tvOrderIdNumber.text = "#${result.id}"
            (binding as OrderDetailsBinding).tvPaymentStatusText.text = result.status ?: ""

            // Any status other than exactly "completed", null included, turns the status text red;
            // nothing here resets the color for a later completed order.
            if(result.status != "completed") {
                (binding as OrderDetailsBinding).tvPaymentStatusText.setTextColor(requireContext().getColor(R.color.my_red))
            }

            // Any failure is caught and only printed, which leaves the date text as it was. This
            // covers a value that does not match the input pattern, and a null parse result
            // hitting the !!.
            try {
                val inputString = result.date_created.toString()
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val date: Date? = inputFormat.parse(inputString)
                // The output shows the day, the full month name, the year and 24-hour time, in the
                // device's default locale.
                val outputFormat = SimpleDateFormat("d MMMM yyyy, HH:mm")
                val formattedString: String = outputFormat.format(date!!)
                (binding as OrderDetailsBinding).tvDateText.text = formattedString
            } catch (e: Exception) {
                print("-------Date Exception in MyOrdersAdapter--------")
            }



            (binding as OrderDetailsBinding).tvPaymentMethodText.text = result.payment_method_title ?: ""

            // Recycler View code to show the product data

            if (!result.line_items.isNullOrEmpty()) {
                // The adapter is rebuilt on each emission; currency_symbol must be non-null here
                // or the !! throws NullPointerException.
                val orderDetails = result.line_items!!
                mAdapter = OrderProductsAdapter(
                    orderDetails,
                    requireContext(),
                    result.currency_symbol!!
                )
                // A fresh LinearLayoutManager, vertical by default, is attached with the new
                // adapter every time.
                with((binding as OrderDetailsBinding).rvProductDetails) {
                    layoutManager = LinearLayoutManager(context)
                    adapter = mAdapter
                }
            }


            // The name line is always written; if first_name or last_name is null, the template
            // prints the text "null". Company, email and phone each get their own paragraph only
            // when non-empty. The address fields are joined with spaces only when address_1 is
            // non-empty.
            if (result.billing != null) {
                var updateLabel = ""
                updateLabel += "${result.billing?.first_name} ${result.billing?.last_name}\n\n"
                if (result.billing?.company != null && result.billing?.company!!.isNotEmpty())
                    updateLabel += "${result.billing?.company}\n\n"
                if (result.billing?.email != null && result.billing?.email!!.isNotEmpty())
                    updateLabel += "${result.billing?.email}\n\n"
                if (result.billing?.phone != null && result.billing?.phone!!.isNotEmpty())
                    updateLabel += "${result.billing?.phone}\n\n"
                if (result.billing?.address_1 != null && result.billing?.address_1!!.isNotEmpty())
                    updateLabel += "${result.billing?.address_1} ${result.billing?.address_2} ${result.billing?.city} ${result.billing?.state} ${result.billing?.country} ${result.billing?.postcode}"
                (binding as OrderDetailsBinding).tvBillingDetailsText.text = updateLabel
            }
            // Name and company come from shipping, but the phone line and all address values are
            // read from billing. The address line is added only when shipping's address_1 is
            // non-empty.
            if (result.shipping != null) {
                var updateLabel = ""
                updateLabel += "${result.shipping?.first_name} ${result.shipping?.last_name}\n\n"
                if (result.shipping?.company != null && result.shipping?.company!!.isNotEmpty())
                    updateLabel += "${result.shipping?.company}\n\n"
                updateLabel += "${result.billing?.phone}\n\n"
                if (result.shipping?.address_1 != null && result.shipping?.address_1!!.isNotEmpty())
                    updateLabel += "${result.billing?.address_1} ${result.billing?.address_2} ${result.billing?.city} ${result.billing?.state} ${result.billing?.country} ${result.billing?.postcode}"
                (binding as OrderDetailsBinding).tvShippingDetailsText.text = updateLabel
            }

            // A null or empty note hides the whole note row; a non-empty note sets the text but
            // does not set the row back to visible.
            if (!result.customer_note.isNullOrEmpty()) {
                (binding as OrderDetailsBinding).tvOrderNotesText.text = result.customer_note
            } else {
                (binding as OrderDetailsBinding).rlOrderNote.visibility = View.GONE
            }

            var grandTotal = if(result.total != null && result.total!!.isNotEmpty())
                result.total?.toDouble()!! else  0.0
            if(result.shipping_total != null && result.shipping_total!!.isNotEmpty())
                grandTotal -= result.shipping_total!!.toDouble()
            if(result.total_tax != null && result.total_tax!!.isNotEmpty())
                grandTotal -= result.total_tax!!.toDouble()
            if(result.discount_total != null && result.discount_total!!.isNotEmpty())
                grandTotal -= result.discount_total!!.toDouble()


            // The ApiData singleton is created lazily before settings are read. getSettingsData
            // must return non-null, or the config!! below throws.
            if (ApiData.instance == null)
                ApiData.instance = ApiData()
            ApiData.instance!!
            val config = ApiData.getSettingsData(requireContext())

            (binding as OrderDetailsBinding).tvSubtotalAmount.text = AppUtils.formatPrice(
                grandTotal.toString(),
                config!!,
                CurrencyUtils.getCurrencySymbol(result.currency_symbol)
            )
            (binding as OrderDetailsBinding).tvDiscountAmount.text = "${result.currency_symbol}${result.discount_total}"
            (binding as OrderDetailsBinding).tvShippingAmount.text = "${result.currency_symbol}${result.shipping_total}"
            (binding as OrderDetailsBinding).tvTaxAmount.text = "${result.currency_symbol}${result.total_tax}"
            (binding as OrderDetailsBinding).tvTotalAmount.text = "${result.currency_symbol}${result.total}"


        }
    }
}
