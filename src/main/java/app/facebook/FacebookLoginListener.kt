package app.facebook

import com.lantaren.app877.network.models.facebook.FacebookLogin

/**
 * The screen that receives a finished Facebook sign-in, set as the activity's session.
 */
interface FacebookLoginListener {
    fun onFacebookLoginSuccess(login: FacebookLogin)
}
