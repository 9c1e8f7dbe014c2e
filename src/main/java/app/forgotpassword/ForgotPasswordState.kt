package app.forgotpassword

import model.AlphaColorStyle
import model.ColorStyle

/** What the forgot-password screen shows: its texts, background and theme colours. */
class ForgotPasswordState {
    var title: String = ""
    var description: String = ""
    var emailLabel: String = ""
    var continueLabel: String = ""
    var backgroundImage: String? = null
    /** "up", "center" or "bottom": where the form sits. */
    var layout: String = "center"
    var buttonColor: ColorStyle? = null
    var buttonColors: List<AlphaColorStyle>? = null
    var buttonTextColors: List<AlphaColorStyle>? = null
    var primaryTextColors: List<AlphaColorStyle>? = null
    var secondaryTextColors: List<AlphaColorStyle>? = null
    var primaryColors: List<AlphaColorStyle>? = null
    var secondaryColors: List<AlphaColorStyle>? = null
    var opacityColors: List<AlphaColorStyle>? = null
    var signupTextColors: List<AlphaColorStyle>? = null

    /** The heading's text. */
    val text: String get() = title
}
