package app.adapters

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lantaren.app877.network.models.order.CreateOrderResponse
import com.obvomex.baselibrary.button.AMSButtonView

/**
 * The customer's orders, page by page: number, date, status and total. A tap opens the order
 * ([onOrderClicked] with false, through [OrderClickListener]); an unpaid order's "Pay now" opens its
 * payment page (true, through [PaymentButtonListener]).
 */
class OrderAdapter(
    private val context: Context,
    onOrderClick: (CreateOrderResponse, Boolean) -> Unit
) : PagingDataAdapter<Any, OrderAdapter.ViewHolder>(OrderDiff) {

    @JvmField val onOrderClicked = onOrderClick

    class ViewHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val title = TextView(row.context)
        val date = TextView(row.context)
        val status = TextView(row.context)
        val total = TextView(row.context)
        @JvmField val paymentButton = AMSButtonView(row.context)

        init {
            listOf(title, date, status, total, paymentButton).forEach { row.addView(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return ViewHolder(row)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = getItem(position) as? CreateOrderResponse ?: return
        holder.title.text = "#${order.id}"
        holder.date.text = order.date_created?.replace('T', ' ') ?: ""
        holder.status.text = order.status ?: ""
        holder.total.text = Html.fromHtml("${order.currency_symbol ?: ""}${order.total ?: ""}", Html.FROM_HTML_MODE_COMPACT)
        val payable = order.status == "pending" &&
            (!order.order_checkout_payment_url.isNullOrEmpty() || !order.payment_url.isNullOrEmpty())
        holder.paymentButton.setButtonText("Pay now")
        holder.paymentButton.visibility = if (payable) View.VISIBLE else View.GONE
        holder.paymentButton.setOnClickListener(PaymentButtonListener(order, holder, holder.paymentButton, this))
        holder.row.setOnClickListener(OrderClickListener(this, order))
    }

    private object OrderDiff : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any) =
            (oldItem as? CreateOrderResponse)?.id == (newItem as? CreateOrderResponse)?.id
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
    }
}
