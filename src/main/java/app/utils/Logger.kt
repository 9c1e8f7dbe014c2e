package app.utils

import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import coil.load

/**
 * The app's endpoints and its small logging, view and formatting helpers.
 */
object Logger {

    var wpApiUrl = "https://wordpress.api.quillbase.example"
    var wpV2ApiUrl = "https://v2.wordpress.api.quillbase.example"
    var wpApiUrlAlt = "https://wordpress.api.quillbase.example"
    var wpV2ApiUrlAlt = "https://v2.wordpress.api.quillbase.example/"
    var adminApiUrl = "https://admin.quillbase.example/api/"

    /** Set from the default data: whether the v2 API serves the store, and the store's base URLs. */
    var apiV2Enabled = false
    var apiV1BaseUrl = ""
    var apiV2BaseUrl = ""

    /** Debug logging runs until the default data has loaded. */
    var isLoggingEnabled = true

    fun log(tag: String, message: String) {
        if (isLoggingEnabled) Log.d(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun showMessage(fragment: Fragment, message: String) {
        if (fragment.isAdded) Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun toast(fragment: Fragment, context: android.content.Context, message: String) {
        if (fragment.isAdded) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun setVisible(view: View, visible: Boolean?) {
        view.visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    fun setText(view: TextView, text: CharSequence?) {
        view.text = text
    }

    fun applyStrikeThrough(view: TextView) {
        view.paintFlags = view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun setOldPrice(view: TextView, price: String) {
        view.text = parseHtml(price)
    }

    fun loadImage(view: ImageView, url: String?) {
        view.load(url)
    }

    fun parseHtml(text: String?): String =
        HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()

    fun cleanName(name: String?): String = parseHtml(name)

    fun formatLabel(label: String?): String = parseHtml(label)

    fun nonNull(text: String?): String = text ?: ""

    fun toDisplayString(value: Any?): String = value?.toString() ?: ""

    /** A rating such as "4.50"; anything that is not a number is 0. */
    fun parseRating(rating: String?): Float = rating?.toFloatOrNull() ?: 0f

    fun isEnabled(flag: Int?): Boolean = flag == 1

    fun hasItems(items: Collection<*>?): Boolean = !items.isNullOrEmpty()

    fun isValidColorList(colors: List<*>): Boolean = colors.isNotEmpty() && colors.all { it != null }

    /** The number written with the format (such as "%.2f"), read back as a Double. */
    fun formatDecimal(value: String, format: String): Double =
        String.format(java.util.Locale.US, format, value.trim().toDouble()).toDouble()

    fun roundValue(value: Float): Float = Math.round(value * 100) / 100f

    /** Points for an amount under the store's rounding rule: "ceil", "floor", or the nearest whole. */
    fun roundPoints(rounding: String?, amount: Double): Int = when (rounding) {
        "ceil" -> Math.ceil(amount).toInt()
        "floor" -> Math.floor(amount).toInt()
        else -> Math.round(amount).toInt()
    }
}
