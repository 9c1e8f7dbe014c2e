package com.facebook

import android.content.Intent

/**
 * Stand-in for the Facebook SDK's callback manager (Facebook sign-in is an outside service, not
 * rebuilt here): the activity hands it the results of the sign-in screens it started.
 */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
