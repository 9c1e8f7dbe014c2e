package app.payments

import model.AlphaColorStyle
import model.ColorStyle

/** The payment list's continue button. */
class PaymentMethodStyle {
    var buttonText: String = ""
    var buttonColor: ColorStyle? = null
    var buttonTextColor: AlphaColorStyle? = null
}
