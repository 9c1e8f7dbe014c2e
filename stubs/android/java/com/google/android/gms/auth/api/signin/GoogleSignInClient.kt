package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity

/**
 * Stand-in for Google sign-in's client (Google sign-in is an outside service, not rebuilt here):
 * its sign-in intent opens the stand-in sign-in screen, which answers with the device's account.
 */
class GoogleSignInClient(private val activity: Activity, private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent(activity, SignInHubActivity::class.java)
            .putExtra(SignInHubActivity.EXTRA_WANTS_EMAIL, options.scopes.any { it.scopeUri == "email" })
}
