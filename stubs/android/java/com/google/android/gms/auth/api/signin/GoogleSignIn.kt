package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for Google sign-in's entry point (Google sign-in is an outside service, not rebuilt
 * here; play-services-auth is not used): the client's sign-in screen and the account its result
 * carries. The account, the error and the task are play services' own classes (base, basement, tasks).
 */
object GoogleSignIn {
    /** The result extra holding the signed-in [GoogleSignInAccount]. */
    const val EXTRA_ACCOUNT = "googleSignInAccount"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(activity, options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        @Suppress("DEPRECATION")
        val account = data?.getParcelableExtra<GoogleSignInAccount>(EXTRA_ACCOUNT)
        return if (account != null) Tasks.forResult(account)
        else Tasks.forException(ApiException(Status.RESULT_INTERNAL_ERROR))
    }
}
