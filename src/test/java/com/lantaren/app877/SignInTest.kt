package com.lantaren.app877

import android.app.Activity
import android.content.Context
import android.view.View
import app.ui.ForgotPasswordFragment
import app.ui.LoginFragment
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer

/** Sign-in against the store's stand-in: register, log out, log in, refusals, forgot password, Facebook and Google. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private fun AppRunner.openLogin(): LoginFragment {
        assertTrue(runUntil { it is HomeActivity })
        val login = LoginFragment()
        (activity as HomeActivity).navigateTo(login, true)
        assertTrue(runUntil { login.isResumed })
        return login
    }

    private fun signedIn(context: Context) =
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)

    private fun AppRunner.freshHomeSignedInAs(email: String): Boolean {
        val before = activity
        return runUntil { it is HomeActivity && it !== before } && signedIn(activity) &&
            ApiData.getUserProfileData(activity).email == email
    }

    @Test
    fun anUnknownEmailRegistersThenLogsOutAndLogsInAgainWithThatPassword() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            val home = app.activity as HomeActivity
            val account = home.binding.bottomNavigation.menu.getItem(home.getBottomItemPosition("profile", null)).itemId
            home.binding.bottomNavigation.findViewById<View>(account).performClick()
            assertTrue(app.runUntil { composeTexts(it.window.decorView).contains(home.getString(R.string.Login)) })

            fun logIn(email: String, password: String, newUser: Boolean) {
                tapCompose(home.window.decorView, home.getString(R.string.Login))
                assertTrue(app.runUntil { home.supportFragmentManager.findFragmentById(R.id.container) is LoginFragment })
                val login = home.supportFragmentManager.findFragmentById(R.id.container) as LoginFragment
                assertTrue(app.runUntil { login.isResumed })
                login.checkEmail(email)
                assertTrue(app.runUntil { login.binding.amsLoginView.isUserVerified })
                assertEquals(newUser, login.binding.amsLoginView.isNewUser)
                // The password field asks a new user for a new password, a known one for the password.
                assertTrue(app.runUntil { composeTexts(login.requireView()).contains(home.getString(R.string.password)) })
                assertEquals(newUser, composeTexts(login.requireView()).contains(home.getString(R.string.new_password)))
                if (newUser) login.register(email, password) else login.loginWithEmail(email, password)
                assertTrue(app.runUntil { composeTexts(it.window.decorView).contains(email) })
                assertTrue(signedIn(home))
            }
            logIn("mia.berg@example.com", "ember-77", newUser = true)

            tapCompose(home.window.decorView, home.getString(R.string.logout))
            assertTrue(app.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            tapCompose(ShadowDialog.getLatestDialog().window!!.decorView, home.getString(R.string.ok))
            assertTrue(app.runUntil { composeTexts(it.window.decorView).contains(home.getString(R.string.Login)) })
            assertFalse(signedIn(home))
            assertEquals(null, ApiData.getUserProfileData(home))

            logIn("mia.berg@example.com", "ember-77", newUser = false)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val login = app.openLogin()
            login.checkEmail("ann.lee@example.com")
            assertTrue(app.runUntil { login.binding.amsLoginView.isUserVerified })
            login.loginWithEmail("ann.lee@example.com", "quill-2023")
            assertTrue(app.runUntil { ShadowToast.getTextOfLatestToast() == "The e-mail address or password is incorrect." })
            assertFalse(signedIn(app.activity))
        } finally {
            server.stop()
        }
    }

    @Test
    fun anEmptyEmailIsStoppedByTheFormsCheck() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val login = app.openLogin()
            tapCompose(login.requireView(), login.getString(R.string.continue_))
            assertTrue(app.runUntil { composeTexts(login.requireView()).contains(login.getString(R.string._email_empty)) })
            assertEquals(View.GONE, login.binding.progressBar.visibility)
            assertFalse(login.binding.amsLoginView.isUserVerified)
        } finally {
            server.stop()
        }
    }

    @Test
    fun forgotPasswordForAKnownEmailShowsTheServersAnswer() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val login = app.openLogin()
            login.checkEmail("ann.lee@example.com")
            assertTrue(app.runUntil { composeTexts(login.requireView()).contains(login.getString(R.string._forgot_password)) })
            tapCompose(login.requireView(), login.getString(R.string._forgot_password))
            val home = app.activity as HomeActivity
            assertTrue(app.runUntil { (home.supportFragmentManager.findFragmentById(R.id.container) as? ForgotPasswordFragment)?.isResumed == true })
            (home.supportFragmentManager.findFragmentById(R.id.container) as ForgotPasswordFragment).showMessage("ann.lee@example.com")
            assertTrue(app.runUntil { ShadowToast.getTextOfLatestToast() == "A password reset link has been sent to ann.lee@example.com." })
        } finally {
            server.stop()
        }
    }

    @Test
    fun facebookSignInEndsSignedIn() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val login = app.openLogin()
            tapCompose(login.requireView(), "Facebook")
            assertTrue(app.freshHomeSignedInAs("facebook.user@example.com"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun googleSignInEndsSignedIn() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val login = app.openLogin()
            val home = app.activity
            tapCompose(login.requireView(), "Google")
            // Google's sign-in screen (the stand-in) answers at once; its result goes back to the app.
            assertTrue(app.runUntil { it !== home && it.isFinishing })
            val google = shadowOf(app.activity)
            shadowOf(home).receiveResult(app.activity.intent, google.resultCode, google.resultIntent)
            assertEquals(Activity.RESULT_OK, google.resultCode)
            assertTrue(app.freshHomeSignedInAs("google.user@example.com"))
        } finally {
            server.stop()
        }
    }
}
