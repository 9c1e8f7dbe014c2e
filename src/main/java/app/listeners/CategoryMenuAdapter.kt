/*
 * Binds a mutable list of PageNode entries to RecyclerView rows inflated from the category menu
 * layout, showing each label and showing an arrow only when the entry has children. Each bind
 * attaches two click listeners that carry the row position, the entry and this adapter: one on the
 * row container and one on the arrow. itemSelection starts null and is set from outside; the
 * adapter never reads it itself.
 */
package app.listeners

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantaren.app877.R

class CategoryMenuAdapter(context: Context, itemList: ArrayList<PageNode>) :
    RecyclerView.Adapter<CategoryMenuAdapter.CategoryViewHolder>() {
    /**
     * items refers to the same list object passed in as itemList, so changes the caller makes to
     * that list are seen by the next bind without any copying.
     */
    val items: MutableList<PageNode> = itemList
    var itemSelection: ItemListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val viewHolder: CategoryViewHolder = holder
        val item: PageNode = items[position]
        viewHolder.nameView.text = item.label

        // A null or empty children list hides the arrow with GONE, so it takes no space in the
        // row; any non-empty list shows it.
        if (null != item.children && item.children!!.isNotEmpty()
        ) {
            viewHolder.arrowView.visibility = View.VISIBLE
        } else {
            viewHolder.arrowView.visibility = View.GONE
        }
        // Listeners are replaced on every bind, so a recycled row always reports the position and
        // entry it was last bound to.
        viewHolder.rootView.setOnClickListener(
            ItemSelectClickListener(
                position,
                item,
                this
            )
        )

        viewHolder.arrowView.setOnClickListener(
            ItemActionClickListener(
                position,
                item,
                this
            )
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ams_category_menu, parent, false)
        )
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView
        val rootView: LinearLayout
        val arrowView: ImageView

        init {
            nameView = view.findViewById(R.id.tv_menu_categ_name)
            val ivSelectCategory: ImageView = view.findViewById(R.id.iv_category)
            val layMenuCategItemName: RelativeLayout = view.findViewById(R.id.rootMain)
            rootView = view.findViewById(R.id.lay_menu_categ_name)
            arrowView = view.findViewById(R.id.dataItemArrow)
        }
    }
}
