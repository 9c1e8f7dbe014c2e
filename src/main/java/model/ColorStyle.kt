package model

/** A theme fill: one colour, or a linear gradient of [colors] at [angle] degrees. */
class ColorStyle(var colors: List<AlphaColorStyle>? = null, var angle: Float = 0f) {

    /** Builds a fill from the values set on it ([gradientType] 1 is linear, the only kind drawn). */
    object Builder {
        var angle = 0f
        var gradientType = 1
        var colors: List<AlphaColorStyle>? = null

        fun build() = ColorStyle(colors, angle)
    }
}
