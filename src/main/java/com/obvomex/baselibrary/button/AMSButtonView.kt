package com.obvomex.baselibrary.button

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.graphics.toArgb
import model.ColorStyle
import util.toColor

/** The library's full-width action button: a label on the theme's accent colour. */
class AMSButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        val accent = TypedValue()
        val color = if (context.theme.resolveAttribute(android.R.attr.colorAccent, accent, true) &&
            accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) accent.data else Color.BLACK
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply { cornerRadius = 6 * density; setColor(color) }
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        typeface = Typeface.DEFAULT_BOLD
        minHeight = (48 * density).toInt()
        val pad = (16 * density).toInt()
        setPadding(pad, 0, pad, 0)
        isClickable = true
        isFocusable = true
    }

    /** Sets the label. */
    fun setButtonText(label: String) {
        text = label
    }

    /** Fills the button with [style] (a gradient for several colours) and rounds it by [radius] dp. */
    fun setBackgroundStyle(style: ColorStyle, radius: Float) {
        val colors = style.colors.orEmpty().map { it.toColor().toArgb() }
        background = (if (colors.size > 1) GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors.toIntArray())
        else GradientDrawable().apply { setColor(colors.firstOrNull() ?: Color.BLACK) })
            .apply { cornerRadius = radius * resources.displayMetrics.density }
    }

    fun setButtonLabel(label: String) = setButtonText(label)
}
