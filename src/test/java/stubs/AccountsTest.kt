package stubs

import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.file.Path

/** The store stand-in's accounts: sign-in, sign-up and the session's profile. */
class AccountsTest {
    private val accounts = Accounts(Store(Path.of("stubs/server/data")))

    private fun call(route: String, body: Map<String, String> = emptyMap(), token: String? = null) =
        StoreServer.Call(
            if (body.isEmpty()) "GET" else "POST", route, "shop.storebuilder.example", emptyMap(),
            JsonObject().apply { body.forEach { (k, v) -> addProperty(k, v) } },
            token?.let { mapOf("authorization" to "Bearer $it") } ?: emptyMap()
        )

    private fun status(block: () -> Unit) = try { block(); 200 } catch (e: StoreServer.Failure) { e.status }

    @Test
    fun signInChecksThePasswordAndGivesTheProfile() {
        assertTrue(accounts.verifyUser(call("verify-user", mapOf("username" to "ann.lee@example.com"))).asJsonObject.has("user_login"))
        assertFalse(accounts.verifyUser(call("verify-user", mapOf("username" to "x@example.com"))).asJsonObject.has("user_login"))
        val wrong = mapOf("username" to "ann.lee@example.com", "password" to "no", "login_type" to "0")
        assertEquals(401, status { accounts.login(call("login", wrong)) })

        val token = accounts.login(call("login", wrong + ("password" to "quill-2024"))).asJsonObject["access_token"].asString
        assertEquals("Ann Lee", accounts.profile(call("user-profile", token = token)).asJsonObject["name"].asString)
        assertTrue(accounts.authCookies(call("auth-cookies", token = token)).asJsonObject["wordpress_logged_in_"].asString.startsWith("ann.lee@example.com|"))
        assertEquals(401, status { accounts.profile(call("user-profile", token = "unknown")) })
    }

    @Test
    fun signUpAndSocialSignInMakeAccounts() {
        val form = mapOf("email" to "new.customer@example.com", "password" to "pw-1")
        val token = accounts.register(call("register", form)).asJsonObject["access_token"].asString
        assertEquals("new.customer@example.com", accounts.profile(call("user-profile", token = token)).asJsonObject["email"].asString)
        assertEquals(400, status { accounts.register(call("register", form)) })

        val social = mapOf("username" to "fb.user@example.com", "login_type" to "1", "social_access_token" to "t", "social_id" to "1")
        accounts.login(call("login", social))
        assertTrue(accounts.verifyUser(call("verify-user", mapOf("username" to "fb.user@example.com"))).asJsonObject.has("user_login"))
        assertEquals(401, status { accounts.login(call("login", social + ("social_access_token" to ""))) })
    }
}
