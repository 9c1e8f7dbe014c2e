/*
 * Binds a list of menu items to RecyclerView rows, each with a title, an optional icon and arrow
 * views. A branch item can expand into a nested RecyclerView driven by SubMenuAdapter. Text and
 * arrow colors come from tintColor, then menuStyle, then the theme default, depending on
 * useCustomColor. Clicks on the title or icon go to listener when one is set and to
 * onRecyclerItemClicked otherwise. listener is read when a click happens, but it is copied into a
 * nested adapter only when a branch is expanded, so it should be set before any expansion.
 */
package sidemenu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantaren.app877.R
import model.AlphaColorStyle
import model.MenuItem2
import app.utils.CurrencyUtils
import utils.ThemeUtils

/**
 * useCustomColor picks both the color source and the arrow mode: true gives expandable down/up
 * arrows, and false gives a right arrow whose click only reaches listener.
 */
class SideMenuAdapter(
    var items: ArrayList<MenuItem2>,
    private val context: Context,
    private val useCustomColor: Boolean,
    private val showIcons: Boolean,
    private val showLabel: Boolean,
    private val tintColor: Int?,
    private val iconTint: Int?,
    private val onRecyclerItemClicked: (MenuItem2) -> Unit,
    private val onSubItemClick: (MenuItem2) -> Unit
) : RecyclerView.Adapter<SideMenuAdapter.SideMenuViewHolder>() {

    /**
     * Replaced on each expansion, so it refers only to the nested adapter of the branch opened
     * most recently.
     */
    var subMenuAdapter: SubMenuAdapter? = null
    var listener: SideMenuListener2? = null
    /**
     * Hex string parsed with Color.parseColor, which throws IllegalArgumentException for a value
     * it cannot parse; only the title takes this color.
     */
    var menuStyle: AlphaColorStyle? = null
    class SideMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tv_menu_item_name)
        val icon: ImageView = view.findViewById(R.id.img_icon)
        val arrowDown: ImageView = view.findViewById(R.id.dataItemdownArrow)
        val arrowUp: ImageView = view.findViewById(R.id.dataItemupArrow)
        val arrowRight: ImageView = view.findViewById(R.id.dataItemRightArrow)
        val arrowLayout = view.findViewById<LinearLayout>(R.id.arrow_linear)
        val subMenuRecycler: RecyclerView = view.findViewById(R.id.menu_sub_recycler)
        val root: RelativeLayout = view.findViewById(R.id.rootMenu)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SideMenuViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return SideMenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ams_menu_item_recycler, parent,false))
    }


    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: SideMenuViewHolder, position: Int) {
        val menuItem = items[position]
        val defaultColor = ThemeUtils.defaultColor()
        val currency = CurrencyUtils.symbols
        val title = CurrencyUtils.processHtmlText(menuItem.title)
        holder.title.text = title
        holder.title.visibility = if (showLabel) View.VISIBLE else View.GONE
        // The last row gets no bottom margin; the cast requires the root's layout params to be
        // LinearLayout.LayoutParams.
        if (position == items.size - 1){
            val rootLayoutParams = holder.root.layoutParams as LinearLayout.LayoutParams
            rootLayoutParams.bottomMargin = 0
        }

        // Example: with useCustomColor false and tintColor red, the title and all arrows turn red;
        // with useCustomColor true and menuStyle hex "#00FF00", only the title turns green and the
        // arrows keep their existing filters.
        if (!useCustomColor && tintColor != null) {
            holder.title.setTextColor(tintColor)
            holder.title.setTextColor(tintColor)
            holder.arrowDown.setColorFilter(tintColor)
            holder.arrowUp.setColorFilter(tintColor)
            holder.arrowRight.setColorFilter(tintColor)
        }

        else if (menuStyle != null && menuStyle!!.hexColor != null) {
            holder.title.setTextColor(Color.parseColor(menuStyle!!.hexColor.toString()))
        }

        else {
            holder.title.setTextColor(defaultColor)
            holder.arrowDown.setColorFilter(defaultColor)
            holder.arrowUp.setColorFilter(defaultColor)
            holder.arrowRight.setColorFilter(defaultColor)
        }

        // Icons are hidden when either the adapter or the item disables them. A null icon clears
        // the view's current image.
        if (showIcons) {
            if (!menuItem.showIcon) {
                holder.icon.visibility = View.GONE
            } else {
                holder.icon.visibility = View.VISIBLE
                if (menuItem.iconUrl != null) {
                    Glide.with(context).asDrawable().load(menuItem.iconUrl).into((holder.icon))
                } else {
                    Glide.with(context).clear(holder.icon)
                }
            }
        } else {
            holder.icon.visibility = View.GONE
        }

        // Selection tint is the theme default under custom color, otherwise iconTint if one is
        // given; unselected rows clear the filter so a recycled icon drops an earlier tint.
        if (menuItem.isSelected) {
            if (useCustomColor) {
                holder.icon.setColorFilter(defaultColor)
            } else if (iconTint != null) {
                holder.icon.setColorFilter(iconTint)
            }
        } else {
            holder.icon.clearColorFilter()
        }

        // listener is checked at click time, so setting it after binding still takes effect for
        // these rows.
        holder.title.setOnClickListener {
            if (this.listener != null) {
                listener!!.onMenuItemSelected(menuItem)

            } else {
                onRecyclerItemClicked(menuItem)
            }
        }
        holder.icon.setOnClickListener {
            if (listener != null) {
                listener!!.onMenuItemSelected(menuItem)
            } else {
                onRecyclerItemClicked(menuItem)
            }
        }

        // Every bind starts the row collapsed; an adapter attached by an earlier expansion stays
        // on the nested RecyclerView but is hidden.
        holder.subMenuRecycler.visibility = View.GONE
        if (menuItem.children?.isNotEmpty() == true) {
            if (useCustomColor) {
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
                holder.arrowRight.visibility = View.VISIBLE
            }
        }

        // A BRANCH toggles here only in custom color mode; in every other case the click goes to
        // listener and is dropped when listener is null.
        holder.arrowLayout.setOnClickListener {
            if (useCustomColor && menuItem.nodeType == NodeType.BRANCH) {
                if (holder.subMenuRecycler.visibility != View.VISIBLE) {
                    holder.arrowDown.visibility = View.GONE
                    holder.arrowUp.visibility = View.VISIBLE
                    showSubMenu(holder, position)
                } else {
                    holder.arrowDown.visibility = View.VISIBLE
                    holder.arrowUp.visibility = View.GONE
                    holder.subMenuRecycler.visibility = View.GONE
                    // Clearing affects only the copy made in showSubMenu, so the item's children
                    // stay intact for the next expansion.
                    val adapterSide = (holder.subMenuRecycler.adapter as SubMenuAdapter?)
                    adapterSide?.itemList?.clear()
                    adapterSide?.notifyDataSetChanged()
                }
            } else {
                if (listener != null)
                    listener!!.onMenuItemSelected(menuItem)
            }
        }

    }

    // Shows the children of the item at the given position in the nested list.
    private fun showSubMenu(
        holder: SideMenuViewHolder,
        position: Int
    ) {
        // Children are copied with toMutableList, and each expansion builds a fresh adapter and
        // layout manager.
        val subItemList = items[position].children as MutableList<MenuItem2>

        subMenuAdapter = SubMenuAdapter(
            context, subItemList.toMutableList()
        ) {
            // Nested rows without a listener report clicks through onRecyclerItemClicked, the same
            // callback used by top-level rows.
            onRecyclerItemClicked(it)
        }
        // listener is copied now, so a listener set later does not reach nested lists that are
        // already open.
        if (listener != null) {
            subMenuAdapter!!.listener = listener!!
        }
        holder.subMenuRecycler.apply {
            visibility = View.VISIBLE
            layoutManager =
                LinearLayoutManager(holder.subMenuRecycler.context, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = true
            adapter = subMenuAdapter
        }
    }

}
