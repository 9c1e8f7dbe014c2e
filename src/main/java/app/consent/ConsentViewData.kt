package app.consent

/** The consent form's texts, background and colours (hex strings with 0..1 opacities). */
class ConsentViewData {
    var backgroundImageUrl: String? = null
    /** "up", "center" or "bottom". */
    var layout: String = "center"
    var title: String = ""
    var description: String = ""
    var acceptButtonText: String? = "Accept"
    var closeButtonText: String? = "Close"
    var primaryTextColor: String = "#000000"
    var primaryTextAlpha: Float = 1f
    var secondaryTextColor: String = "#000000"
    var secondaryTextAlpha: Float = 1f
    var buttonColor: String = "#000000"
    var buttonAlpha: Float = 1f
    var buttonTextColor: String = "#ffffff"
    var buttonTextAlpha: Float = 1f
}
