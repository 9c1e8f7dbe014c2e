package com.facebook.login

/**
 * Stand-in for the Facebook SDK's login manager (Facebook sign-in is an outside service, not
 * rebuilt here): one instance per process.
 */
class LoginManager private constructor() {

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
