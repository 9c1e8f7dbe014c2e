/*
 * Renders a tree of PageNode entries as nested RecyclerViews. Each row shows its label passed
 * through CurrencyUtils.processHtmlText. When the entry has children, the row's own sub list gets
 * a new MenuAdapter one level deeper. depth sets a text prefix of one "- " per level, so deeper
 * entries read as indented. itemSelection is copied into each child adapter at bind time, so it
 * must be set before rows are bound for nested levels to receive it. Row clicks go to a
 * CartItemClickListener built with the position, the entry and this adapter.
 */
package app.listeners

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils.CurrencyUtils
import com.lantaren.app877.R

class MenuAdapter(val items: List<PageNode>,
                  context: Context, val depth:Int, val onRecyclerItemClicked: (PageNode) -> Unit)
    : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /**
     * Holds only the child adapter from the most recent bind that had children; earlier child
     * adapters stay attached to their own rows.
     */
    var subAdapter: MenuAdapter? = null
    @JvmField var itemSelection: MenuItemListener? = null
    val context:Context = context

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val viewHolder = holder
        val item = items[position]
        var withTab = ""
        // Example: depth 2 and label "Tea" build "- - Tea" before HTML processing.
        if(depth!=0){
            // Indent nested entries with one "- " per level.
            for (i in 0 until depth) {
                withTab += "- "
            }
            withTab += item.label

            viewHolder.nameView.text=
                CurrencyUtils.processHtmlText(withTab)
        }else{
            // At depth 0 a null label sets the text to null instead of calling processHtmlText.
            viewHolder.nameView.text=
                item.label?.let { CurrencyUtils.processHtmlText(it) }

        }

        if (null != item.children &&
            item.children!!.isNotEmpty()) {
            val nestedRecyclerView = viewHolder.subRecycler
            nestedRecyclerView.visibility = View.VISIBLE
            val child:MutableList<PageNode> = items[position].children as MutableList<PageNode>
            // Child adapters get depth + 1, so their labels carry one more prefix level; their
            // click lambda only logs, and onRecyclerItemClicked is not passed down to them.
            val adapter = MenuAdapter(child, this.context, depth +1, onRecyclerItemClicked = {
                val name = "Inside Sub CLicked" +child[position].label
                Log.i("Base Library",name)
            })
            nestedRecyclerView.setVisibility(View.VISIBLE)
            nestedRecyclerView.layoutManager =
                LinearLayoutManager(nestedRecyclerView.context, LinearLayoutManager.VERTICAL, false)
            nestedRecyclerView.isNestedScrollingEnabled = true
            subAdapter = adapter
            // Copying itemSelection here is what lets nested rows report to the same listener; a
            // listener set after this bind is not seen by the child adapter that already exists.
            subAdapter!!.itemSelection = itemSelection
            nestedRecyclerView.adapter = subAdapter
        } else {
            // Clearing the adapter on rows without children keeps a recycled row from still
            // showing a previous entry's sub list.
            viewHolder.subRecycler.visibility = View.GONE
            viewHolder.subRecycler.adapter = null
        }
        viewHolder.rootView.setOnClickListener(
                    CartItemClickListener(
                        position,item,this
                    ))


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ams_page_menu, parent, false)
        )
    }

    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView
        val rootView : LinearLayout
        val subRecycler: RecyclerView

        init {
            nameView = view.findViewById(R.id.tv_menu_item_name)
            subRecycler = view.findViewById(R.id.menu_sub_recycler)
            rootView = view.findViewById(R.id.rootMain)

        }
    }
}
