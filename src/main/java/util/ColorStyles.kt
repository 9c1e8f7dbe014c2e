package util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.Shader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import model.AlphaColorStyle
import model.ColorStyle

/** The colour, or [fallback] when the hex is missing or malformed. */
fun AlphaColorStyle?.toColor(fallback: Color = Color.Black): Color {
    val hex = this?.hexColor?.takeIf { it.isNotEmpty() } ?: return fallback
    return try {
        val argb = android.graphics.Color.parseColor(hex)
        val alpha = ((alpha ?: 1f).coerceIn(0f, 1f) * 255f).roundToInt()
        Color(androidx.core.graphics.ColorUtils.setAlphaComponent(argb, alpha))
    } catch (e: IllegalArgumentException) {
        fallback
    }
}

/** A solid brush for one colour, a linear gradient along [ColorStyle.angle] for several, or null. */
fun ColorStyle?.toBrush(): Brush? {
    val colors = this?.colors?.map { it.toColor() }.orEmpty()
    if (colors.isEmpty()) return null
    if (colors.size == 1) return SolidColor(colors[0])
    val radians = Math.toRadians(this!!.angle.toDouble())
    val dx = cos(radians).toFloat()
    val dy = sin(radians).toFloat()
    return object : ShaderBrush() {
        override fun createShader(size: Size): Shader {
            val half = (abs(dx * size.width) + abs(dy * size.height)) / 2
            val center = size.center
            return LinearGradientShader(
                Offset(center.x - dx * half, center.y - dy * half),
                Offset(center.x + dx * half, center.y + dy * half),
                colors
            )
        }
    }
}
