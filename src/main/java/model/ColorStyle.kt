package model

/** A theme fill: one colour, or a linear gradient of [colors] at [angle] degrees. */
class ColorStyle(var colors: List<AlphaColorStyle>? = null, var angle: Float = 0f)
