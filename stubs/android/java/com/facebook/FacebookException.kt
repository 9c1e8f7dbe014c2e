package com.facebook

/**
 * Stand-in for the Facebook SDK's error (Facebook sign-in is an outside service, not rebuilt here).
 */
open class FacebookException(message: String?) : RuntimeException(message)
