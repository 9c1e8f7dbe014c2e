package utils

import android.graphics.Color
import app.utils.ColorUtils

/** Colours the menus take from the app's theme. */
object ThemeUtils {

    /** The theme's menu text colour, or dark grey without one. */
    fun defaultColor(): Int {
        val text = ColorUtils.defaultData?.theme?.app_settings?.menu?.settings?.menu_text_colour_object?.app_data
        return if (text?.colors.isNullOrEmpty()) Color.parseColor("#333333") else ColorUtils.getColor(text!!)
    }
}
