package com.facebook.login

import com.facebook.AccessToken

/**
 * Stand-in for the Facebook SDK's sign-in result (Facebook sign-in is an outside service, not
 * rebuilt here).
 */
class LoginResult(val accessToken: AccessToken)
