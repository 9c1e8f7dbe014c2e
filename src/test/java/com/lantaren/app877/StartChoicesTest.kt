package com.lantaren.app877

import android.content.Context
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.ConsentFragment
import app.ui.LaunchFragment
import app.ui.MultiSiteFragment
import app.utils.AppConfig
import com.google.gson.Gson
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start path's choices on MainActivity: accepting the consent form, and picking a store in
 * the store picker.
 */
@RunWith(RobolectricTestRunner::class)
class StartChoicesTest {

    private val prefs
        get() = RuntimeEnvironment.getApplication().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    /** MainActivity (on its error screen, with no server) showing [fragment] over [defaultData]. */
    private fun show(defaultData: String, fragment: Fragment) {
        val app = AppRunner().start()
        assertTrue(app.runUntil { (it as? MainActivity)?.supportFragmentManager?.findFragmentById(R.id.container) is LaunchFragment })
        prefs.edit().putString("default_data", defaultData).commit()
        (app.activity as MainActivity).supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nextStarted(): String? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
    }

    @Test
    fun acceptingTheConsentFormStoresItAndStartsAgain() {
        val consent = ConsentFragment()
        show(
            """{"theme":{"subscription_add_ons":{"consent_form_feature":{"status":1,"data":{"form_bool":1,"form_title":"Cookies"}}},
               "app_settings":{"general_settings":{"is_login_first_screen":0,"guest_browsing_allowed_bool":1,"disable_login_signup_module":0}}}}""",
            consent
        )
        consent.acceptConsent()
        assertTrue(prefs.getBoolean("consentData", false))
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    /** A multisite group of a French and a German store. */
    private val multisite = """"store_url":"https://%s.example","show_app_name":1,"show_country_name":1,"show_site_url":1,"show_country_flag":0,"show_app_icon":0""".let { store ->
        """{"theme":{"subscription_add_ons":{"multisite_support_feature":{"status":1}}},"multisite_connected_stores":[
           {"app_name":"Lantaren FR","client_id":"fr-id","client_secret":"fr-secret","country_iso":"FR",${store.format("fr")}},
           {"app_name":"Lantaren DE","client_id":"de-id","client_secret":"de-secret","country_iso":"DE",${store.format("de")}}]}"""
    }

    @Test
    fun choosingAStoreStoresItsCredentialsAndStartsAgain() {
        val picker = MultiSiteFragment().apply { arguments = bundleOf("fromStart" to true) }
        show(multisite, picker)
        val list = picker.amsmergeapp.getChildAt(0) as RecyclerView
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        picker.amsmergeapp.getChildAt(1).performClick()

        assertEquals("de-id", prefs.getString("client_id", ""))
        assertEquals("de-secret", prefs.getString("client_secret", ""))
        assertTrue(prefs.getBoolean("multiSite", false))
        assertEquals("de-id", AppConfig.clientId)
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun onADeviceInTheCountryOfOneStoreThatStoreIsTakenWithoutThePicker() {
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { (it as? MainActivity)?.supportFragmentManager?.findFragmentById(R.id.container) is LaunchFragment })
            val launch = (app.activity as MainActivity).supportFragmentManager.findFragmentById(R.id.container) as LaunchFragment
            LaunchFragment.routeMultisite(launch, Gson().fromJson(multisite, DefaultData::class.java))
            assertEquals("de-id", prefs.getString("client_id", ""))
            assertEquals("de-secret", AppConfig.clientSecret)
            assertEquals(MainActivity::class.java.name, nextStarted())
        } finally {
            AppConfig.clientId = ""
            AppConfig.clientSecret = ""
        }
    }
}
