package com.facebook

/**
 * Stand-in for the Facebook SDK's result callback (Facebook sign-in is an outside service, not
 * rebuilt here).
 */
interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}
