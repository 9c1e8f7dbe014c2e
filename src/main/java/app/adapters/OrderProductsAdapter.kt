package app.adapters

import android.content.Context
import android.text.Html
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantaren.app877.network.models.order.LineItem

/** An order's products: name, quantity and line total in the order's [currencySymbol]. */
class OrderProductsAdapter(
    private val items: List<LineItem>,
    private val context: Context,
    private val currencySymbol: String
) : RecyclerView.Adapter<OrderProductsAdapter.LineHolder>() {

    class LineHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val name = TextView(row.context).apply { layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f) }
        val total = TextView(row.context)

        init {
            row.addView(name)
            row.addView(total)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineHolder {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            val pad = (8 * resources.displayMetrics.density).toInt()
            setPadding(0, pad, 0, pad)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return LineHolder(row)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LineHolder, position: Int) {
        val item = items[position]
        holder.name.text = "${item.name ?: ""} × ${item.quantity ?: 0}"
        holder.total.text = Html.fromHtml("$currencySymbol${item.total ?: ""}", Html.FROM_HTML_MODE_COMPACT)
    }
}
