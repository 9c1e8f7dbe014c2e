package app.utils

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.toArgb
import com.lantaren.app877.network.models.defaultData.ColorData
import com.lantaren.app877.network.models.defaultData.DefaultData
import model.AlphaColorStyle
import model.ColorStyle
import util.toColor
import util.toBrush as brushOf

/**
 * The theme's colours: the store's default data as last applied, and its colour objects
 * (app_data: one hex colour, or several for a gradient) as the library's fills and android colours.
 */
object ColorUtils {

    /** The default data the app runs with, set by applyTheme. */
    @JvmField
    var defaultData: DefaultData? = null

    /** Makes the loaded default data the app's theme. */
    fun applyTheme(data: DefaultData) {
        defaultData = data
    }

    /** The colour object as the library's fill, its colours opaque; no colours without app_data. */
    fun fromAppData(appData: ColorData?): ColorStyle =
        ColorStyle(appData?.colors?.map { AlphaColorStyle(it.hex, 1f) })

    /** The fill as a brush: solid for one colour, a gradient for several, clear for none. */
    fun toBrush(style: ColorStyle): Brush = style.brushOf() ?: SolidColor(Color.Transparent)

    /** The colour object's first colour as an android colour; transparent without one. */
    fun getColor(appData: ColorData): Int =
        fromAppData(appData).colors?.firstOrNull().toColor(Color.Transparent).toArgb()

    /** A hex colour with an opacity from "0" (clear) to "1" (opaque) as an android colour. */
    fun createColor(hex: String, alpha: String): Int =
        AlphaColorStyle(hex, alpha.toFloatOrNull() ?: 1f).toColor().toArgb()

    /** The applied theme's header fill (header_primary_color_object), behind texts in the header's secondary colour. */
    fun getComposeColors(): ColorStyle =
        fromAppData(defaultData?.theme?.base_style?.header_primary_color_object?.app_data)
}
