package app.adapters

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.SearchFragment
import com.lantaren.app877.network.models.asyncDashboard.Value

/**
 * A kind's ([type]: product, post, page or custom) recent searches: a tap hands the title on, the
 * cross removes the search from the list and from what is stored ([RemoveItemListener]).
 */
class SearchAdapter(
    @JvmField val context: Context,
    @JvmField val searches: ArrayList<Value>,
    @JvmField val type: String,
    @JvmField val onSearchSelected: (String) -> Unit
) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    class SearchViewHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val text = TextView(row.context)
        val remove = ImageView(row.context)

        init {
            val pad = (12 * row.resources.displayMetrics.density).toInt()
            text.setPadding(pad, pad, pad, pad)
            remove.setPadding(pad, pad, pad, pad)
            remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            remove.contentDescription = "Remove"
            row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(remove)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SearchViewHolder(
        LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun getItemCount() = searches.size

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val title = SearchFragment.titleOf(searches[position])
        holder.text.text = title
        holder.text.setOnClickListener(DashboardClickListener(0, this, title))
        holder.remove.setOnClickListener(RemoveItemListener(this, position))
    }
}
