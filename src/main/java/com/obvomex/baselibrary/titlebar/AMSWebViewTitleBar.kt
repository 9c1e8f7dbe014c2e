package com.obvomex.baselibrary.titlebar

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The in-app browser's bar: a close button, which tells [listener] CLOSE, and the page's title
 * and address, whose click goes to [titleBarListener].
 */
class AMSWebViewTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var listener: TitleBarListener? = null
    var titleBarListener: View.OnClickListener? = null

    private val title = TextView(context)
    private val address = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        minimumHeight = dp(56)
        val close = ImageView(context).apply {
            setImageDrawable(AmsIcon(AmsIcon.Shape.CLOSE, Color.DKGRAY))
            setPadding(dp(14), dp(14), dp(14), dp(14))
            setOnClickListener { listener?.onLeftButtonClick(AMSTitleBar.TitleBarAction.CLOSE) }
        }
        addView(close, LayoutParams(dp(52), dp(52)))
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            setOnClickListener { v -> titleBarListener?.onClick(v) }
        }
        title.setTextColor(Color.BLACK)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        address.setTextColor(Color.GRAY)
        address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        listOf(title, address).forEach {
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            texts.addView(it)
        }
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setUrl(url: String?) {
        address.text = url
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
