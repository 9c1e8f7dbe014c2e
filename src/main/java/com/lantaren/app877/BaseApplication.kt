/*
 * Opens the app-private preferences store in onCreate, then initializes Firebase with this
 * application instance.
 */
package com.lantaren.app877

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.FirebaseApp
import android.app.Application

open class BaseApplication: Application() {
    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences

    final override fun onCreate() {
        super.onCreate()

        prefs = applicationContext.getSharedPreferences("MY_NEW_PREFERENCES", Context.MODE_PRIVATE)
        prefs.getString("AMS_CLIENT_ID", "")
        prefs.getString("AMS_CLIENT_SECRET", "")
        FirebaseApp.initializeApp(this)
    }
}
