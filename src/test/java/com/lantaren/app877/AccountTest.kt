package com.lantaren.app877

import android.content.Context
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import app.ui.ChatFragment
import app.ui.LoginFragment
import app.ui.MultiSiteFragment
import app.ui.ProfileFragment2
import app.ui.ScreenBottomSheetFragment
import app.ui.WebViewFragment
import app.utils.AppConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.AnimationActivity
import com.lantaren.app877.ui.activities.HomeActivity
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StoreServer

/** The account and settings jobs, from the app's start against the store's stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val email = "ann.lee@example.com"

    private fun AppRunner.home() = activity as HomeActivity
    private fun AppRunner.sheet() = home().supportFragmentManager.fragments.filterIsInstance<ScreenBottomSheetFragment>().last()

    /** Taps what shows [text]: a bottom bar item, or the Compose element that holds it. */
    private fun AppRunner.tap(text: String, root: View = activity.window.decorView) {
        val bar = (activity as HomeActivity).binding.bottomNavigation
        val item = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.firstOrNull { it.title.toString() == text }
        if (item != null) {
            bar.findViewById<View>(item.itemId).performClick()
            return
        }
        tapCompose(root, text)
    }

    /** Types [value] into the Compose text field labelled [label]. */
    private fun AppRunner.type(label: String, value: String) {
        fun SemanticsNode.labelled(): Boolean = text() == label || children.any { it.labelled() }
        val field = composeNodes(activity.window.decorView).first { it.config.contains(SemanticsActions.SetText) && it.labelled() }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    }

    private fun AppRunner.waitFor(vararg wanted: String, root: () -> View = { activity.window.decorView }) {
        val shown = runUntil { allTexts(root()).containsAll(wanted.toList()) }
        assertTrue("${wanted.toList()} in ${allTexts(root())}", shown)
    }

    /** Signs in from the profile tab, as a guest does: its header opens sign-in, which returns to the profile. */
    private fun AppRunner.signIn(password: String = "quill-2024") {
        tap("Account")
        waitFor("Guest")
        tap("Guest")
        assertTrue(runUntil { shown() is LoginFragment && (shown() as LoginFragment).isResumed })
        val login = shown() as LoginFragment
        login.checkEmail(email)
        assertTrue(runUntil { login.binding.amsLoginView.isUserVerified })
        login.loginWithEmail(email, password)
        assertTrue(runUntil { shown() is ProfileFragment2 })
    }

    /** A stand-in route called as the app calls it. */
    private fun call(route: String, body: String? = null, authorization: String? = null): JsonObject {
        val request = HttpRequest.newBuilder(URI("https://v2.wordpress.api.quillbase.example/api/$route"))
        if (body != null) request.POST(HttpRequest.BodyPublishers.ofString(body))
        if (authorization != null) request.header("Authorization", authorization)
        return JsonParser.parseString(HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body()).asJsonObject
    }

    private fun AppRunner.openSettings() {
        tap("Account")
        waitFor("Settings")
        tap("Settings")
    }

    private fun start(): AppRunner {
        val app = AppRunner().start()
        assertTrue(app.runUntil { it is HomeActivity })
        return app
    }

    @Test
    fun theProfileShowsTheServedName() {
        val server = StoreServer.start()
        try {
            val app = start()
            app.signIn()
            app.waitFor("Ann Lee", email)
        } finally {
            server.stop()
        }
    }

    @Test
    fun editedNamesAreSavedOnTheServerAndShown() {
        val server = StoreServer.start()
        try {
            val app = start()
            app.signIn()
            app.waitFor("Ann Lee")
            app.tap("Ann Lee")
            app.waitFor("First name", "Last name")
            app.type("First name", "Anna")
            app.type("Last name", "Berg")
            app.tap("Save")
            assertTrue(app.runUntil { app.shown() is ProfileFragment2 && app.allTexts().contains("Anna Berg") })
            val login = ApiData.getLoginData(app.activity)
            val served = call("user-profile", authorization = "${login.token_type} ${login.access_token}")
            assertEquals("Anna", served.get("first_name").asString)
            assertEquals("Berg", served.get("last_name").asString)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aShortNewPasswordIsStoppedAndAGoodOneSignsInNextTime() {
        val server = StoreServer.start()
        try {
            val app = start()
            app.signIn()
            app.waitFor("Change password")
            app.tap("Change password")
            app.waitFor("Old password")
            app.type("Old password", "quill-2024")
            app.type("New password", "lamp-7")
            app.type("Confirm password", "lamp-7")
            app.tap("Save")
            app.waitFor("Password must be at least 8 characters")

            app.type("New password", "harbour-lamp-7")
            app.type("Confirm password", "harbour-lamp-7")
            app.tap("Save")
            assertTrue(app.runUntil { app.shown() is ProfileFragment2 })
            app.waitFor("Logout")
            app.tap("Logout")
            app.waitFor("OK") { app.sheet().requireView() }
            app.tap("OK", app.sheet().requireView())
            app.signIn("harbour-lamp-7")
            app.waitFor("Ann Lee")
        } finally {
            server.stop()
        }
    }

    @Test
    fun deletingTheAccountSignsOutAndTheServerForgetsTheUser() {
        val server = StoreServer.start()
        try {
            val app = start()
            app.signIn()
            app.waitFor("Delete account")
            app.tap("Delete account")
            app.waitFor("Delete") { app.sheet().requireView() }
            app.tap("Delete", app.sheet().requireView())
            app.waitFor("Guest")
            val prefs = app.activity.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            assertFalse(prefs.getBoolean("isLoggedIn", true))
            assertFalse(call("verify-user", """{"username":"$email"}""").has("user_login"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aLanguageChoiceRestartsTheAppInIt() {
        val server = StoreServer.start()
        try {
            val app = start()
            app.openSettings()
            // The store's language, en_US, is shown as the language itself.
            app.waitFor("Language", "English")
            app.tap("Language")
            // The languages are the device's, a long list: scrolled on until Deutsch shows.
            var first = 0
            assertTrue(app.allTexts().toString(), app.runUntil {
                val list = composeNodes(app.activity.window.decorView).first { it.config.contains(SemanticsActions.ScrollToIndex) }
                app.allTexts().contains("Deutsch") || !list.config[SemanticsActions.ScrollToIndex].action!!.invoke(first++ * 5)
            })
            app.tap("Deutsch")
            app.waitFor("Continue") { app.sheet().requireView() }
            app.tap("Continue", app.sheet().requireView())
            assertTrue(app.runUntil { it is AnimationActivity })
            // Robolectric never tells an activity's window that it is shown, so Lottie's drawable
            // stays paused: the window manager's word, given here, lets the animation run to its end.
            val window = app.activity.window.decorView.parent
            window.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(window, true)
            assertTrue(app.runUntil { it is HomeActivity })
            assertEquals("de", Locale.getDefault().language)
            assertEquals("de", app.activity.resources.configuration.locales[0].language)
            app.openSettings()
            app.waitFor("Language", "Deutsch")
        } finally {
            server.stop()
        }
    }

    @Test
    fun pickingTheOtherStoreRestartsOnItsData() {
        val server = StoreServer.start()
        try {
            val app = start()
            app.openSettings()
            app.waitFor("Site")
            app.tap("Site")
            assertTrue(app.runUntil { (app.shown() as? MultiSiteFragment)?.isResumed == true })
            val picker = app.shown() as MultiSiteFragment
            val list = picker.amsmergeapp.getChildAt(0) as RecyclerView
            app.waitFor("Lantaren", "Lantaren DE")
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            picker.amsmergeapp.getChildAt(1).performClick()
            val reached = app.runUntil { it is HomeActivity && app.allTexts().containsAll(listOf("Lantaren DE", "Start")) }
            assertTrue("${app.activity} ${app.allTexts()}", reached)
            val tabs = app.home().binding.bottomNavigation.menu
            assertEquals(listOf("Start", "Laden", "Blog", "Warenkorb", "Konto"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        } finally {
            AppConfig.clientId = ""
            AppConfig.clientSecret = ""
            server.stop()
        }
    }

    @Test
    fun theTermsOpen() {
        val server = StoreServer.start()
        try {
            val app = start()
            app.openSettings()
            app.waitFor("Terms & conditions")
            app.tap("Terms & conditions")
            assertTrue(app.runUntil { app.shown() is WebViewFragment && app.visibleTexts().contains("Terms & Conditions") })
            val web = (app.shown() as WebViewFragment).binding.simpleWebview.webView!!
            assertEquals("https://shop.lantaren.example/terms/", shadowOf(web).lastLoadedUrl)
        } finally {
            server.stop()
        }
    }

    @Test
    fun chatOpensWithTheConfiguredProvider() {
        val server = StoreServer.start()
        try {
            val app = start()
            app.openSettings()
            app.waitFor("Chat with Lantaren")
            app.tap("Chat with Lantaren")
            assertTrue(app.runUntil { (app.shown() as? ChatFragment)?.isResumed == true })
            val chat = app.shown() as ChatFragment
            assertTrue(app.visibleTexts().contains("Chat with Lantaren"))
            assertEquals("https://chat.quillbase.example/lantaren/default", shadowOf(chat.binding.chatwebview.chatWebView).lastLoadedUrl)
        } finally {
            server.stop()
        }
    }
}
