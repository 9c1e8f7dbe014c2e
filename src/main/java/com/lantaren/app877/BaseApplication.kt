package com.lantaren.app877

import android.content.Context
import android.content.SharedPreferences
import m4.a_2
import m4.b_2

open class BaseApplication: b_2() {
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences

    final override fun onCreate() {
        super.onCreate()

        prefs = applicationContext.getSharedPreferences("MY_NEW_PREFERENCES", Context.MODE_PRIVATE)
        prefs.getString("AMS_CLIENT_ID", "")
        prefs.getString("AMS_CLIENT_SECRET", "")
        a_2.d(this)
    }
}
