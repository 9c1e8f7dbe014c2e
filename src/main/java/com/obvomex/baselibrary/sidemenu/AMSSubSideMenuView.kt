package com.obvomex.baselibrary.sidemenu

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.baselibrary.titlebar.AmsIcon
import model.MenuItem2
import sidemenu.ComposeMenuValue
import sidemenu.SideMenuListener
import sidemenu.SideMenuView2
import sidemenu.SubMenuAdapter
import sidemenu.SubMenuItemHandler
import util.toColor
import utils.ThemeUtils

/** One entry's sub-entries over the menu, under its title and a back arrow that closes it. */
class AMSSubSideMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), SideMenuView2 {

    var sideSubMenuListener: SideMenuListener? = null

    private val title = TextView(context)
    private val list = RecyclerView(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        isClickable = true
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(dp(4), dp(8), dp(16), dp(8)) }
        val back = ImageView(context).apply {
            setImageDrawable(AmsIcon(AmsIcon.Shape.BACK, ThemeUtils.defaultColor()))
            setPadding(dp(14), dp(14), dp(14), dp(14))
            setOnClickListener { sideSubMenuListener?.hideSubMenu() }
        }
        header.addView(back, LayoutParams(dp(48), dp(48)))
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        title.typeface = Typeface.DEFAULT_BOLD
        title.setTextColor(ThemeUtils.defaultColor())
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        list.layoutManager = LinearLayoutManager(context)
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    override fun setTitleName(title: String) {
        this.title.text = title
    }

    override fun setAMSSideSubMenuListener(listener: SideMenuListener) {
        sideSubMenuListener = listener
    }

    /** Lists [item]'s sub-entries on the menu's background; the checkout flag changes nothing here. */
    fun setSubMenu(item: MenuItem2, menuValue: ComposeMenuValue, isCheckoutPage: Boolean) {
        menuValue.backgroundColor?.colors?.firstOrNull()?.let { setBackgroundColor(it.toColor().toArgb()) }
        list.adapter = SubMenuAdapter(context, item.children.orEmpty().toMutableList(), SubMenuItemHandler(this))
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
