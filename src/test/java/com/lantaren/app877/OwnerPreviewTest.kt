package com.lantaren.app877

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.ui.MenuFragment
import app.ui.SplashFragment
import app.utils.AppConfig
import com.google.firebase.messaging.RemoteMessage
import com.lantaren.app877.services.CustomFirebaseService
import com.lantaren.app877.services.LoginService
import com.lantaren.app877.ui.activities.AuthActivity
import com.lantaren.app877.ui.activities.HomeActivity
import com.lantaren.app877.ui.activities.MainActivity
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StoreServer

/**
 * The store owner's preview against the stand-ins: sign-in through the browser and the realtime
 * channel, the owner's apps, opening one of them; a push message; a store's app-open ad at the start.
 */
@RunWith(RobolectricTestRunner::class)
class OwnerPreviewTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /** The views shown, top to bottom. */
    private fun AppRunner.views(): List<View> {
        val views = ArrayList<View>()
        fun walk(view: View) {
            if (!view.isShown) return
            views.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return views
    }

    private fun AppRunner.text(text: String) = views().filterIsInstance<TextView>().first { it.text == text }

    /** Home's menu tab (as the bottom bar opens it), then its Login row: MenuFragment.openAuthScreen. */
    private fun AppRunner.openAuth() {
        val menu = MenuFragment().apply { arguments = bundleOf("fromBottom" to true) }
        (activity as HomeActivity).navigateTo(menu, true)
        assertTrue(runUntil { menu.isResumed })
        (text("Login").parent as View).performClick()
        assertTrue(runUntil { it is AuthActivity })
    }

    /** The owner signed in before: the token the sign-in left. */
    private fun signedIn() = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit()
        .putString("admin_token", "qb-owner-7f3c9a").commit()

    /** The chosen app's credentials live in AppConfig for the process: later tests start on the store again. */
    @After
    fun forgetTheChosenApp() {
        AppConfig.clientId = ""
        AppConfig.clientSecret = ""
        AppConfig.adminToken = ""
    }

    @Test
    fun gettingStartedSignsTheOwnerInThroughTheBrowserAndTheRealtimeChannel() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            app.openAuth()
            assertTrue(app.visibleTexts().containsAll(listOf("Continue", "Skip")))

            Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5f1a9c0e2b7d4e61")
            app.text("Continue").performClick()
            val browser = shadowOf(context).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, browser.action)
            URL(browser.dataString).readText()
            Robolectric.buildService(LoginService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)
            assertTrue(app.runUntil { it is AuthActivity && app.visibleTexts().containsAll(listOf("Lantaren", "Harbour Lights")) })
            assertEquals("qb-owner-7f3c9a", context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getString("admin_token", ""))
        } finally {
            server.stop()
        }
    }

    @Test
    fun myAppsLoadTheirSecondPageAndASearchNarrowsThem() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            signedIn()
            app.openAuth()
            assertTrue(app.runUntil { app.visibleTexts().containsAll(listOf("Lantaren", "Kestrel Coffee")) })

            val list = app.views().filterIsInstance<RecyclerView>().first()
            list.scrollToPosition(19)
            assertTrue(app.runUntil { list.adapter!!.itemCount == 23 })
            list.scrollToPosition(22)
            assertTrue(app.runUntil { app.visibleTexts().contains("Lighthouse Maps") })

            val search = app.views().filterIsInstance<EditText>().first()
            search.setText("light")
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            assertTrue(app.runUntil { list.adapter!!.itemCount == 3 })
            assertTrue(app.visibleTexts().containsAll(listOf("Harbour Lights", "Northlight Studio", "Lighthouse Maps")))
            assertFalse(app.visibleTexts().contains("Lantaren"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun choosingAnAppRestartsTheAppOnThatAppsStore() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            signedIn()
            app.openAuth()
            assertTrue(app.runUntil { app.visibleTexts().contains("Kestrel Coffee") })

            (app.text("Kestrel Coffee").parent as View).performClick()
            assertTrue(app.runUntil { it is MainActivity })
            assertEquals("kestrel-coffee-103", app.activity.intent.getStringExtra("AmsClientID"))
            assertTrue(app.runUntil { it is HomeActivity && app.visibleTexts().contains("Kestrel Coffee") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aStoreWithAnAppOpenAdRunsTheAdChainAndThenReachesHome() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            // The owner's preview opens the store that has an active app-open ad, as My apps does
            app.activity.startActivity(Intent(app.activity, MainActivity::class.java).putExtra("AmsClientID", "harbour-lights-102")
                .putExtra("AmsClientSecret", "secret-harbour-lights").putExtra("AMSEnvironment", "live"))
            assertTrue(app.runUntil { it is MainActivity })
            val splash = (app.activity as MainActivity).supportFragmentManager.findFragmentById(R.id.container) as SplashFragment

            assertTrue(app.runUntil { it is HomeActivity && app.visibleTexts().contains("Harbour Lights") })
            assertEquals("ca-app-pub-3940256099942544/9257395921", splash.stateHolder.adUnitId)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aPushMessageShowsANotificationWithItsTitle() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })

            val message = RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "Lanterns are back", "gcm.n.body" to "The harbour lantern is in stock again."))
            Robolectric.buildService(CustomFirebaseService::class.java).create().get().onMessageReceived(message)
            val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            assertEquals(listOf("Lanterns are back"), shown.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
        } finally {
            server.stop()
        }
    }
}
