package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A kind's ([type]: product, post, page or custom) recent searches; a tap hands the text on. */
class SearchAdapter(
    @JvmField val context: Context,
    @JvmField val searches: ArrayList<String>,
    @JvmField val type: String,
    @JvmField val onSearchSelected: (String) -> Unit
) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    class SearchViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SearchViewHolder(
        LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun getItemCount() = searches.size

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.text.text = searches[position]
        holder.text.setOnClickListener(DashboardClickListener(0, this, searches[position]))
    }
}
