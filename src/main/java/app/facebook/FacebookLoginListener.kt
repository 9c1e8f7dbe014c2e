package app.facebook

import com.lantaren.app877.network.models.facebook.FacebookLogin

/** The screen that takes the Facebook user once sign-in and the profile request are done. */
interface FacebookLoginListener {
    fun onFacebookLoginSuccess(login: FacebookLogin)
}
