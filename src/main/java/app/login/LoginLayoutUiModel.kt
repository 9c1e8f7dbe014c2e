package app.login

import app.layout.LoginAlignment
import model.AlphaColorStyle
import model.ColorStyle

/** The login screen's texts, switches and theme colours. */
class LoginLayoutUiModel {
    var backgroundImage: String? = null
    var appLogo: String? = null
    var login_screen_layout: LoginAlignment = LoginAlignment.CENTER
    var isLoginLayout: Boolean = true
    var isEmailLayout: Boolean = false
    var hasEmailLogin: Boolean = true
    var hasFbLoginBtn: Boolean = false
    var hasGoogleLoginBtn: Boolean = false
    var hasLoginWithText: Boolean = false
    var showTermsCondition: Boolean = false
    var guest_browsing_allowed_bool: Boolean = true
    var shouldBottomAlign: Boolean = false
    /** 1 circle, 2 square, 3 oval, 4 rectangle. */
    var social_icons_shape: Int = 1
    var tvTitle: String = ""
    var description: String = ""
    var emailAddressBoxText: String = ""
    var continueBtnText: String = ""
    var forgotPasswordText: String = ""
    var checkText: String = ""
    var and: String = ""
    var termsAndConditionTxt: String = ""
    var byCreatingAccountText: String = ""
    var validEmailRule: String = ""
    var validEmailDesc: String = ""
    var validPasswordRule: String = ""
    var loginWithBtnBackgroundColor: ColorStyle? = null
    var loginWithBtnTextColor: AlphaColorStyle? = null
    var loginWithText: AlphaColorStyle? = null
    /** The primary colour. */
    var user_id: AlphaColorStyle? = null
    var signInWithBoxText: AlphaColorStyle? = null
    var backgroundColorStart: AlphaColorStyle? = null
    var backBtn: AlphaColorStyle? = null
    var creatingAccountText: AlphaColorStyle? = null
}
