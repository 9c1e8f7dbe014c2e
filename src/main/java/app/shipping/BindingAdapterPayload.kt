package app.shipping

import model.AlphaColorStyle
import model.ColorStyle

/** The shipping list's continue button: its colour ([data]), text colour ([label]) and text. */
class BindingAdapterPayload {
    var data: ColorStyle? = null
    var label: AlphaColorStyle? = null
    var buttonText: String = ""
}
