package com.facebook

/**
 * Stand-in for the Facebook SDK's access token (Facebook sign-in is an outside service, not rebuilt
 * here): the token the stand-in sign-in issued and the user it belongs to.
 */
class AccessToken(val token: String, val userId: String)
