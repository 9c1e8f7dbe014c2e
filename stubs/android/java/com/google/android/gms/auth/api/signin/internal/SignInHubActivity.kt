package com.google.android.gms.auth.api.signin.internal

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.util.UUID

/**
 * Stand-in for Google's sign-in screen (Google sign-in is an outside service, not rebuilt here):
 * the device's one Google account signs in at once; the result carries it with a fresh ID token.
 */
class SignInHubActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = if (intent.getBooleanExtra(EXTRA_WANTS_EMAIL, false)) USER_EMAIL else null
        val account = GoogleSignInAccount.zaa(
            USER_ID, UUID.randomUUID().toString(), email, USER_NAME, "Stand-in", "Google User", null,
            System.currentTimeMillis() / 1000 + 3600, USER_ID, emptySet()
        )
        setResult(RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account))
        finish()
    }

    companion object {
        const val EXTRA_WANTS_EMAIL = "wantsEmail"
        private const val USER_ID = "200000000000002"
        private const val USER_NAME = "Stand-in Google User"
        private const val USER_EMAIL = "google.user@example.com"
    }
}
