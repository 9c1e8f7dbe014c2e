package com.facebook.login

import android.app.Activity
import android.content.Intent
import android.os.Handler
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import org.json.JSONObject
import java.util.UUID

/**
 * Stand-in for the Facebook SDK's login manager (Facebook sign-in is an outside service, not
 * rebuilt here): one instance per process. The Facebook sign-in screen is not rebuilt: signing in
 * answers at once, through the registered callback manager, with a new token for the stand-in's
 * one user (the account the device would be signed in with).
 */
class LoginManager private constructor() {

    private var callbackManager: CallbackManager? = null
    private val users = HashMap<String, JSONObject>()

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        (callbackManager as? CallbackManagerImpl
            ?: throw FacebookException("Unexpected CallbackManager, please use the provided Factory."))
            .registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE) { resultCode, data ->
                onLoginResult(resultCode, data, callback)
            }
        this.callbackManager = callbackManager
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val token = UUID.randomUUID().toString()
        users[token] = JSONObject().put("id", USER_ID).put("name", USER_NAME).apply {
            if (permissions.orEmpty().contains("email")) put("email", USER_EMAIL)
        }
        val data = Intent().putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_USER_ID, USER_ID)
        val manager = callbackManager
        Handler(activity.mainLooper).post {
            manager?.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, data)
        }
    }

    /** The profile of the user [token] was issued for, as the Graph API's "me" knows it. */
    internal fun userOf(token: AccessToken): JSONObject? = users[token.token]

    private fun onLoginResult(resultCode: Int, data: Intent?, callback: FacebookCallback<LoginResult>?): Boolean {
        val token = data?.getStringExtra(EXTRA_TOKEN)
        val userId = data?.getStringExtra(EXTRA_USER_ID)
        when {
            resultCode == Activity.RESULT_CANCELED -> callback?.onCancel()
            token == null || userId == null -> callback?.onError(FacebookException("Unexpected call to LoginManager.onActivityResult"))
            else -> callback?.onSuccess(LoginResult(AccessToken(token, userId)))
        }
        return true
    }

    companion object {
        private const val EXTRA_TOKEN = "com.facebook.LoginFragment:Result.token"
        private const val EXTRA_USER_ID = "com.facebook.LoginFragment:Result.userId"
        private const val USER_ID = "100000000000001"
        private const val USER_NAME = "Stand-in Facebook User"
        private const val USER_EMAIL = "facebook.user@example.com"

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
