package com.facebook

import android.content.Context

/**
 * Stand-in for the Facebook SDK's entry point (Facebook sign-in is an outside service, not rebuilt
 * here): there is no app id or client token to load, so initialising sets nothing up.
 */
object FacebookSdk {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun sdkInitialize(applicationContext: Context) = Unit
}
