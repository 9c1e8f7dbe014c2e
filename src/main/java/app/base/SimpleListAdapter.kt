/*
 * Shows a list using one layout for every row and hands all view binding to a caller lambda. That
 * lambda receives the position, the item, the whole list and the row view. updateItems swaps in a
 * new list and redraws every row.
 */
package app.base

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SimpleListAdapter<T>(
    private val layoutId: Int,
    private var items: List<T>,
    private val onBind: (position: Int, item: T, items: List<T>, view: View) -> Unit
) : RecyclerView.Adapter<SimpleListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Passing the current list lets the binder read other entries, such as comparing position
        // with items.size to spot the last row.
        onBind(position, items[position], items, holder.itemView)
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newList: List<T>) {
        items = newList
        // A full data-set change rebinds all visible rows without item animations. An empty list
        // simply yields zero rows.
        notifyDataSetChanged()
    }
}
