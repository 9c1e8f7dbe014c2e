package com.obvomex.baselibrary.sidemenu

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewParent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lantaren.app877.R
import com.obvomex.baselibrary.titlebar.AmsIcon
import model.MenuItem2
import sidemenu.SideMenuAdapter
import sidemenu.SideMenuListener
import utils.ThemeUtils

/**
 * The classic side menu: the app's name (tapped: home), the menu's entries with their sub-entries
 * opening in place, then sign-in and the store's e-mail, phone and share rows, and the version.
 */
class AMSSideMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var listener: SideMenuListener? = null

    private val title = TextView(context)
    private val close = ImageView(context)
    private val list = RecyclerView(context)
    private val loginRow = row(context.getString(R.string.Login), null, false) { listener?.openAuthScreen() }
    private val contactRows = LinearLayout(context).apply { orientation = VERTICAL }
    private val version = TextView(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(dp(16), dp(8), dp(4), dp(8)) }
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.typeface = Typeface.DEFAULT_BOLD
        title.setTextColor(ThemeUtils.defaultColor())
        title.setOnClickListener { listener?.showHomeFragment() }
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        close.setImageDrawable(AmsIcon(AmsIcon.Shape.CLOSE, ThemeUtils.defaultColor()))
        close.setPadding(dp(14), dp(14), dp(14), dp(14))
        close.setOnClickListener { drawer()?.closeDrawers() }
        header.addView(close, LayoutParams(dp(48), dp(48)))
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        list.layoutManager = LinearLayoutManager(context)
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        loginRow.visibility = View.GONE
        addView(loginRow)
        addView(contactRows)
        version.setTextColor(Color.GRAY)
        version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        version.setPadding(dp(16), dp(12), dp(16), dp(12))
        version.visibility = View.GONE
        addView(version)
    }

    fun setAMSSideMenuListener(listener: SideMenuListener?) {
        this.listener = listener
    }

    fun setTitleName(name: String) {
        title.text = name
    }

    fun setVersion(text: String) {
        version.text = text
    }

    fun showVersion() {
        version.visibility = View.VISIBLE
    }

    /** Shows the sign-in row when the store lets customers sign in. */
    fun setLoginVisible(visible: Boolean) {
        loginRow.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The menu fills a screen of its own (a bottom tab), not a drawer to close. */
    fun hideCloseButton() {
        close.visibility = View.GONE
    }

    fun setMenuItems(items: ArrayList<MenuItem2>) {
        list.adapter = SideMenuAdapter(
            items, context, true, true, true, null, null,
            { listener?.onMenuItemClick(it) }, { listener?.onMenuItemClick(it) }
        )
    }

    /** The store's e-mail row; [isBlack] draws its icon black. */
    fun addEmailItem(title: String, icon: String, isBlack: Boolean) =
        contactRows.addView(row(title, icon, isBlack) { listener?.sendEmail() })

    fun addPhoneItem(title: String, icon: String, isBlack: Boolean) =
        contactRows.addView(row(title, icon, isBlack) { listener?.callBusinessPhone() })

    fun addShareItem(title: String, icon: String, isBlack: Boolean) =
        contactRows.addView(row(title, icon, isBlack) { listener?.shareApp() })

    private fun row(text: String, icon: String?, isBlack: Boolean, onClick: () -> Unit) = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(16), dp(12), dp(16), dp(12))
        if (!icon.isNullOrEmpty()) {
            val image = ImageView(context)
            if (isBlack) image.setColorFilter(Color.BLACK)
            Glide.with(context).load(icon).into(image)
            addView(image, LayoutParams(dp(22), dp(22)).apply { marginEnd = dp(12) })
        }
        addView(TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTextColor(ThemeUtils.defaultColor())
        })
        setOnClickListener { onClick() }
    }

    private fun drawer(): DrawerLayout? =
        generateSequence(parent) { p: ViewParent -> p.parent }.filterIsInstance<DrawerLayout>().firstOrNull()

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
