/*
 * Renders child menu items as rows and nests recursively: a BRANCH row expands into another
 * SubMenuAdapter in its own nested RecyclerView, so depth is limited only by the data. Colors
 * always come from the theme default. On each expansion the child adapter receives a copy of the
 * item's children, the same listener and a callback that forwards to onItemClick. A click at any
 * depth therefore reaches the callback given to the first level.
 */
package sidemenu

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantaren.app877.R
import model.MenuItem2
import app.utils.CurrencyUtils
import utils.ThemeUtils

/**
 * itemList belongs to this adapter, and its parent clears it when the branch collapses.
 */
class SubMenuAdapter(
    val context: Context,
    val itemList: MutableList<MenuItem2>,
    private val onItemClick: (MenuItem2) -> Unit
) : RecyclerView.Adapter<SubMenuAdapter.SubMenuViewHolder>() {

    var listener: SideMenuListener2? = null
    /**
     * Holds the adapter of the child branch expanded most recently; it is replaced on each
     * expansion.
     */
    var subAdapter: SubMenuAdapter? = null

    class SubMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tv_menu_item_name)
        val icon: ImageView = view.findViewById(R.id.img_icon)
        val arrowDown: ImageView = view.findViewById(R.id.dataItemdownArrow)
        val arrowUp: ImageView = view.findViewById(R.id.dataItemupArrow)
        val arrowLayout = view.findViewById<LinearLayout>(R.id.arrow_linear)
        val subMenuRecycler: RecyclerView = view.findViewById(R.id.menu_sub_recycler)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubMenuViewHolder {
        // Rows use their own layout, ams_menu_sub_item_recycler, not the top-level row layout.
        return SubMenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ams_menu_sub_item_recycler, parent,false))
    }


    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: SubMenuViewHolder, position: Int) {

        val subItem = itemList[position]
        val currency = CurrencyUtils.symbols
        val title = CurrencyUtils.processHtmlText(subItem.title)
        val defaultColor = ThemeUtils.defaultColor()
        holder.title.text = title
        holder.title.setTextColor(defaultColor)
        holder.arrowDown.setColorFilter(defaultColor)
        holder.arrowUp.setColorFilter(defaultColor)

        // A null icon clears the view's current image.
        if (subItem.iconUrl != null) {
            Glide.with(context).asDrawable().load(subItem.iconUrl).into((holder.icon))
        } else {
            Glide.with(context).clear(holder.icon)
        }

        // Selected items get the theme default tint; others clear it so a recycled icon drops an
        // earlier tint.
        if (subItem.isSelected) {
            holder.icon.setColorFilter(defaultColor)
        } else {
            holder.icon.clearColorFilter()
        }
        // Only the title is clickable here, and listener, when set, takes precedence over
        // onItemClick.
        holder.title.setOnClickListener {

            if (listener != null) {
                listener!!.onMenuItemSelected(subItem)
            } else {
                onItemClick(subItem)
            }
        }

        // Each bind starts collapsed, and rows without children hide both arrows.
        holder.subMenuRecycler.visibility = View.GONE
        if (subItem.children?.isNotEmpty() == true) {
            if (holder.subMenuRecycler.visibility == View.VISIBLE) {
                holder.arrowDown.visibility = View.GONE
                holder.arrowUp.visibility = View.VISIBLE
            } else {
                holder.arrowDown.visibility = View.VISIBLE
                holder.arrowUp.visibility = View.GONE
            }
        } else {
            holder.arrowDown.visibility = View.GONE
            holder.arrowUp.visibility = View.GONE
        }

        // Unlike the top level, a BRANCH toggles regardless of color mode; a leaf goes only to
        // listener and is dropped when listener is null.
        holder.arrowLayout.setOnClickListener {
            if (subItem.nodeType == NodeType.BRANCH) {
                if (holder.subMenuRecycler.visibility != View.VISIBLE) {
                    holder.arrowDown.visibility = View.GONE
                    holder.arrowUp.visibility = View.VISIBLE
                    showSubMenu(holder, position)
                } else {
                    holder.arrowDown.visibility = View.VISIBLE
                    holder.arrowUp.visibility = View.GONE
                    holder.subMenuRecycler.visibility = View.GONE
                    // Clearing the child's copied list empties the nested rows without touching
                    // the item's children; the next expansion builds a new adapter.
                    val adapterSide = (holder.subMenuRecycler.adapter as SubMenuAdapter?)
                    adapterSide?.itemList?.clear()
                    adapterSide?.notifyDataSetChanged()

                }
            } else {
                if (listener != null)
                    listener!!.onMenuItemSelected(subItem)

            }
        }

    }

    // Shows the children of the item at the given position in the nested list.
    private fun showSubMenu(holder: SubMenuViewHolder, position: Int) {
        // Copying keeps the model's children intact when a collapse clears the child list.
        val subItemLists = itemList[position].children as MutableList<MenuItem2>
        subAdapter = SubMenuAdapter(
            context, subItemLists.toMutableList()
        ) {
            // Example: the top level passes onRecyclerItemClicked, level one wraps it as
            // onItemClick, and level two wraps that, so a leaf three levels down still calls the
            // top-level callback.
            onItemClick(it)
        }
        if (listener != null) {
            subAdapter!!.listener = listener!!
        }
        holder.subMenuRecycler.apply {
            visibility = View.VISIBLE
            layoutManager =
                LinearLayoutManager(holder.subMenuRecycler.context, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = true
            adapter = subAdapter
        }
    }
}
