package app.signin

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.base.LoginCallback
import app.facebook.FacebookLoginListener
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.lantaren.app877.base.BaseActivity
import com.lantaren.app877.network.models.facebook.FacebookLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The sign-in stand-ins hand the activity's session a signed-in account, as the login screen sets them up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInStandInsTest {

    @Test
    fun facebookSignInReachesTheSessionWithTheProfile() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val logins = mutableListOf<FacebookLogin>()
        activity.session = object : FacebookLoginListener {
            override fun onFacebookLoginSuccess(login: FacebookLogin) { logins += login }
        }
        activity.loginManager = LoginManager.getInstance()
        activity.resultListener = CallbackManagerImpl()
        activity.loginManager!!.registerCallback(activity.resultListener, LoginCallback(activity))

        activity.loginManager!!.logInWithReadPermissions(activity, listOf("email", "public_profile"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, logins.size)
        assertEquals("facebook.user@example.com", logins[0].email)
        assertFalse(logins[0].id.isNullOrEmpty())
        assertFalse(logins[0].token.isNullOrEmpty())
    }

    @Test
    fun googleResultGivesItsAccountOrAnError() {
        val account = GoogleSignInAccount.createDefault()
        val signedIn = GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account))
        assertEquals(account, signedIn.getResult(ApiException::class.java))

        val failed = GoogleSignIn.getSignedInAccountFromIntent(null)
        assertTrue(failed.exception is ApiException)
    }
}
