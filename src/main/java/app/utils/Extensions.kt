package app.utils

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import coil.load

/** The app's small view, flag, text and preference helpers. */

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visibleIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun ImageView.loadImage(url: String?) {
    load(url)
}

/** Shows the text struck through, as an old price. */
fun TextView.setStrikeThroughText(text: CharSequence?) {
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    this.text = text
}

/** The server's 0/1 switches: on only for 1. */
fun Int?.isEnabled(): Boolean = this == 1

fun Any?.isNotNull(): Boolean = this != null

fun Collection<*>?.hasItems(): Boolean = !isNullOrEmpty()

fun printLog(tag: String, message: String) = Logger.log(tag, message)

fun Fragment.showMessage(message: String) = Logger.showMessage(this, message)

/** The plain text of a server's HTML string ("&amp;" as "&", tags dropped). */
fun parseHtml(text: String?): String = Logger.parseHtml(text)

/** A rating such as "4.50"; anything that is not a number is 0. */
fun parseRating(rating: String?): Float = Logger.parseRating(rating)

/** The number written with the format (such as "%.1f"), read back as a Double. */
fun formatDecimal(value: String?, format: String): Double = Logger.formatDecimal(value?.takeIf { it.isNotBlank() } ?: "0", format)

private fun Context.prefs() = getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

fun Context.putString(key: String, value: String) = prefs().edit { putString(key, value) }

fun Context.putBooleanPref(key: String, value: Boolean) = prefs().edit { putBoolean(key, value) }

fun Context.removePref(key: String) = prefs().edit { remove(key) }
