package com.obvomex.baselibrary.titlebar

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The screens' top bar: a left button, a heading and right buttons (the cart one with a count
 * badge). Clicks go to [listener].
 */
class AMSTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** The left button. */
    enum class TitleBarAction { BACK, MENU, NONE, CLOSE }

    /** A right button; OTHER_TEXT shows the text given to [setOtherText]. */
    enum class RightButton { SEARCH, CART, OTHER_TEXT, SIGN_IN, NONE, WISH }

    var listener: TitleBarListener? = null

    /** The layer behind the bar's content, coloured by [setTitleBackgroundColor]. */
    val backgroundView: View? = View(context)

    private val textColor = Color.parseColor("#1A1A1A")
    private val leftButton = ImageView(context)
    private val heading = TextView(context)
    private val rightButtons = LinearLayout(context)
    private var leftAction = TitleBarAction.BACK
    private var right: List<RightButton> = emptyList()
    private var otherText = ""
    private var cartBadgeVisibility = View.GONE
    private var cartCount = "0"

    init {
        minimumHeight = dp(56)
        backgroundView!!.setBackgroundColor(Color.WHITE)
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, dp(56)))
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(4), 0, dp(4), 0)
        }
        leftButton.setPadding(dp(12), dp(12), dp(12), dp(12))
        leftButton.setOnClickListener { listener?.onLeftButtonClick(leftAction) }
        row.addView(leftButton, LinearLayout.LayoutParams(dp(48), dp(48)))
        heading.setTextColor(textColor)
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        heading.typeface = Typeface.DEFAULT_BOLD
        heading.maxLines = 1
        heading.ellipsize = TextUtils.TruncateAt.END
        heading.setPadding(dp(8), 0, dp(8), 0)
        heading.setOnClickListener { listener?.onTitleClick() }
        row.addView(heading, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        rightButtons.gravity = Gravity.CENTER_VERTICAL
        row.addView(rightButtons, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(56)))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, dp(56), Gravity.CENTER_VERTICAL))
        setLeftButton(TitleBarAction.BACK)
    }

    fun setTitleBarListener(listener: TitleBarListener?) {
        this.listener = listener
    }

    fun setTitleBarHeading(title: String) {
        heading.text = title
    }

    /** Shows or hides the heading. */
    fun setTitleVisibility(visibility: Int) {
        heading.visibility = visibility
    }

    fun setLeftButton(action: TitleBarAction) {
        leftAction = action
        val shape = when (action) {
            TitleBarAction.BACK -> AmsIcon.Shape.BACK
            TitleBarAction.MENU -> AmsIcon.Shape.MENU
            TitleBarAction.CLOSE -> AmsIcon.Shape.CLOSE
            TitleBarAction.NONE -> null
        }
        leftButton.setImageDrawable(shape?.let { AmsIcon(it, textColor) })
        leftButton.visibility = if (shape == null) View.GONE else View.VISIBLE
        heading.setPadding(if (shape == null) dp(16) else dp(8), 0, dp(8), 0)
    }

    fun setRightButton(button: RightButton) = setRightButton(listOf(button))

    fun setRightButton(buttons: List<RightButton>) {
        right = buttons.filter { it != RightButton.NONE }
        rightButtons.removeAllViews()
        right.forEach { button ->
            val view = if (button == RightButton.OTHER_TEXT) {
                TextView(context).apply {
                    text = otherText
                    setTextColor(textColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    gravity = Gravity.CENTER
                    setPadding(dp(12), 0, dp(12), 0)
                }
            } else {
                val shape = when (button) {
                    RightButton.SEARCH -> AmsIcon.Shape.SEARCH
                    RightButton.CART -> AmsIcon.Shape.CART
                    RightButton.WISH -> AmsIcon.Shape.WISH
                    else -> AmsIcon.Shape.USER
                }
                FrameLayout(context).apply {
                    addView(ImageView(context).apply {
                        setImageDrawable(AmsIcon(shape, textColor))
                        setPadding(dp(12), dp(12), dp(12), dp(12))
                    }, LayoutParams(dp(48), dp(48), Gravity.CENTER))
                    if (button == RightButton.CART) addView(badge(), LayoutParams(LayoutParams.WRAP_CONTENT, dp(18), Gravity.TOP or Gravity.END))
                }
            }
            view.tag = button
            view.setOnClickListener { listener?.onRightButtonClick(button) }
            rightButtons.addView(view, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
    }

    /** The text of the OTHER_TEXT button. */
    fun setOtherText(text: String) {
        otherText = text
        (rightButtons.findViewWithTag<View>(RightButton.OTHER_TEXT) as? TextView)?.text = text
    }

    /** Shows [count] on the cart button's badge, or hides the badge ([visibility] is a View visibility). */
    fun setCartBadge(visibility: Int, count: String) {
        cartBadgeVisibility = visibility
        cartCount = count
        rightButtons.findViewWithTag<View>(BADGE)?.let { (it as TextView).text = count; it.visibility = visibility }
    }

    fun setCartCount(visibility: Int, count: String) = setCartBadge(visibility, count)

    fun setTitleBackgroundColor(color: Int) {
        backgroundView?.setBackgroundColor(color)
    }

    /** 0 draws the bar on its background; any other mode lays it transparent over the content. */
    fun setTitleBarMode(mode: Int) {
        backgroundView?.visibility = if (mode == 0) View.VISIBLE else View.INVISIBLE
    }

    private fun badge() = TextView(context).apply {
        tag = BADGE
        text = cartCount
        visibility = cartBadgeVisibility
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        gravity = Gravity.CENTER
        minWidth = dp(18)
        setPadding(dp(4), 0, dp(4), 0)
        background = GradientDrawable().apply { cornerRadius = dp(9).toFloat(); setColor(Color.parseColor("#E53935")) }
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private companion object {
        const val BADGE = "ams_cart_badge"
    }
}
