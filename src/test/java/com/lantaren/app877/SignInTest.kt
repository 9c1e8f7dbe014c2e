package com.lantaren.app877

import android.content.Context
import app.ui.LoginFragment
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

/** From the home screen the sign-in screen verifies the e-mail, signs in, stores the login and profile, and goes home. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun signInStoresTheLoginAndProfileThenGoesHome() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            val home = app.activity as HomeActivity
            val login = LoginFragment()
            home.navigateTo(login, true)
            assertTrue(app.runUntil { login.isResumed })

            login.checkEmail("ann.lee@example.com")
            assertTrue(app.runUntil { login.binding.amsLoginView.isUserVerified })
            assertTrue(!login.binding.amsLoginView.isNewUser)

            login.loginWithEmail("ann.lee@example.com", "quill-2024")
            val prefs = home.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            assertTrue(app.runUntil { it is HomeActivity && it !== home })
            assertTrue(prefs.getBoolean("isLoggedIn", false))
            assertEquals("Bearer", ApiData.getLoginData(home).token_type)
            assertEquals("Ann", ApiData.getUserProfileData(home).first_name)
        } finally {
            server.stop()
        }
    }
}
