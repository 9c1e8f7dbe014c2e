package com.facebook.internal

import android.content.Intent
import com.facebook.CallbackManager

/**
 * Stand-in for the Facebook SDK's callback manager (Facebook sign-in is an outside service, not
 * rebuilt here): hands an activity result to the callback registered for its request code.
 */
class CallbackManagerImpl : CallbackManager {
    private val callbacks = HashMap<Int, (Int, Intent?) -> Boolean>()

    fun registerCallback(requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Boolean) {
        callbacks[requestCode] = callback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        callbacks[requestCode]?.invoke(resultCode, data) ?: false

    companion object {
        /** The request code of the sign-in screen's result, as the SDK's Login offset. */
        const val LOGIN_REQUEST_CODE = 64206
    }
}
