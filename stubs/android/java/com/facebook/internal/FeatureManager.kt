package com.facebook.internal

/**
 * Stand-in for the Facebook SDK's feature manager (an outside service, not rebuilt here): only
 * the callback type that the app implements.
 */
object FeatureManager {
    fun interface Callback {
        fun onCompleted(enabled: Boolean)
    }
}
