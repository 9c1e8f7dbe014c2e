package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.facebook.login.LoginManager
import org.json.JSONObject

/**
 * Stand-in for the Facebook SDK's Graph API request (Facebook's Graph API is an outside service,
 * not rebuilt here): only "me", answered with the requested fields of the user the stand-in sign-in
 * signed in, on the main thread as the SDK does.
 */
class GraphRequest private constructor(
    private val accessToken: AccessToken?,
    private val callback: GraphJSONObjectCallback?
) {
    var parameters: Bundle = Bundle()

    fun interface GraphJSONObjectCallback {
        fun onCompleted(`object`: JSONObject?, response: GraphResponse?)
    }

    fun executeAsync() {
        val user = accessToken?.let { LoginManager.getInstance().userOf(it) }
        val me = user?.let { profile ->
            val fields = parameters.getString("fields")?.split(",")?.map { it.trim() } ?: listOf("id", "name")
            JSONObject().apply { fields.filter { profile.has(it) }.forEach { put(it, profile.get(it)) } }
        }
        Handler(Looper.getMainLooper()).post { callback?.onCompleted(me, GraphResponse(me)) }
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback?) =
            GraphRequest(accessToken, callback)
    }
}
