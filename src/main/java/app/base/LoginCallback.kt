/*
 * When a Facebook login succeeds, the user's token is used to send a Graph "me" request for id,
 * name and email. ProfileCallback receives the reply, builds a FacebookLogin from those fields
 * plus the access token, and hands it to the activity's session. Errors and cancels are only
 * logged, so the caller gets no other signal from them.
 */
package app.base

import android.os.Bundle
import com.facebook.login.LoginResult
import com.lantaren.app877.base.BaseActivity
import com.lantaren.app877.network.models.facebook.FacebookLogin
import app.utils.Logger
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONException
import org.json.JSONObject

/**
 * facebook callback
 */
class LoginCallback(private val activity: BaseActivity) : FacebookCallback<LoginResult> {

    override fun onSuccess(loginResult: LoginResult) {
        Logger.log("LoginScreen", "---onSuccess")

        val request = GraphRequest.newMeRequest(loginResult.accessToken,
            ProfileCallback(loginResult, activity))
        val parameters = Bundle()
        // ProfileCallback reads id and name with getString, so removing either here makes every
        // login end in a caught JSONException.
        parameters.putString("fields", "id, name, email")
        request.parameters = parameters
        // The request runs asynchronously, so ProfileCallback.onCompleted runs after onSuccess has
        // already returned.
        request.executeAsync()
    }

    override fun onError(error: FacebookException) {
        Logger.log("LoginScreen", "----onError: ${error.message}")
    }

    override fun onCancel() {
        Logger.log("LoginScreen", "---onCancel")
    }

    private class ProfileCallback(
        private val loginResult: LoginResult,
        private val activity: BaseActivity
    ) :
        GraphRequest.GraphJSONObjectCallback {
        override fun onCompleted(`object`: JSONObject?, response: GraphResponse?) {
            try {
                // A null object means no profile was returned, and the result is dropped without
                // any log.
                if (`object` != null) {
                    val name = `object`.getString("name")
                    // Email is optional here because a user can withhold it, so optString is used
                    // and does not throw like the getString calls for name and id.
                    val email = `object`.optString("email")
                    val fbUserID = `object`.getString("id")

                    val fb = FacebookLogin()
                    fb.email = email
                    fb.username = name
                    fb.id = fbUserID
                    fb.token = loginResult.accessToken.token

                    // If the activity has no session, the built login is discarded silently.
                    activity.session?.onFacebookLoginSuccess(fb)

                    // Obtain the FB identity response for the logged in user: JSON
                    Logger.log("fbResponseData", "$response")
                }
            } catch (e: JSONException) {
                // Parse failures are only printed, so no login follows.
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }
}
