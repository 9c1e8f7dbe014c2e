package model

/** One theme colour: a hex string ("#RRGGBB") and its opacity from 0 to 1. */
class AlphaColorStyle(var hexColor: String? = null, var alpha: Float? = null)
