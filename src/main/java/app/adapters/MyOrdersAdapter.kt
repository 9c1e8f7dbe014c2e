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

/**
 * The customer's orders, page by page: number, date, status and total. A tap opens the order
 * ([onOrderClick] with false); an unpaid order's "Pay now" opens its payment page (true).
 */
class MyOrdersAdapter(
    private val context: Context,
    private val onOrderClick: (CreateOrderResponse, Boolean) -> Unit
) : PagingDataAdapter<Any, MyOrdersAdapter.OrderHolder>(OrderDiff) {

    class OrderHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val title = TextView(row.context)
        val date = TextView(row.context)
        val status = TextView(row.context)
        val total = TextView(row.context)
        val pay = TextView(row.context)

        init {
            listOf(title, date, status, total, pay).forEach { row.addView(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return OrderHolder(row)
    }

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        val order = getItem(position) as? CreateOrderResponse ?: return
        holder.title.text = "#${order.id}"
        holder.date.text = order.date_created?.replace('T', ' ') ?: ""
        holder.status.text = order.status ?: ""
        holder.total.text = Html.fromHtml("${order.currency_symbol ?: ""}${order.total ?: ""}", Html.FROM_HTML_MODE_COMPACT)
        val payable = order.status == "pending" &&
            (!order.order_checkout_payment_url.isNullOrEmpty() || !order.payment_url.isNullOrEmpty())
        holder.pay.text = "Pay now"
        holder.pay.visibility = if (payable) View.VISIBLE else View.GONE
        holder.pay.setOnClickListener { onOrderClick(order, true) }
        holder.row.setOnClickListener { onOrderClick(order, false) }
    }

    private object OrderDiff : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any) =
            (oldItem as? CreateOrderResponse)?.id == (newItem as? CreateOrderResponse)?.id
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
    }
}
