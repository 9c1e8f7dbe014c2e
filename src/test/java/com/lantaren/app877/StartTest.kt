package com.lantaren.app877

import app.ui.LaunchFragment
import com.lantaren.app877.ui.activities.HomeActivity
import com.lantaren.app877.ui.activities.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startReachesTheDashboardWithTheServedSections() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            // "20%": the sale lantern's badge shows its discount, as the theme's show_discount_percentage_bool asks.
            val served = listOf("Light for long evenings", "Featured", "Lamps", "Choosing a lantern for a small balcony", "20%")
            val reached = app.runUntil { it is HomeActivity && app.visibleTexts().containsAll(served) }
            assertTrue(app.visibleTexts().toString(), reached)
        } finally {
            server.stop()
        }
    }

    @Test
    fun startWithoutTheServerShowsTheErrorScreen() {
        val app = AppRunner().start()
        val reached = app.runUntil {
            (it as? MainActivity)?.supportFragmentManager?.findFragmentById(R.id.container) is LaunchFragment
        }
        assertTrue(reached)
    }
}
