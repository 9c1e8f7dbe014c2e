package com.lantaren.app877

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.core.view.GravityCompat
import app.ui.BlogListFragment
import app.ui.DashboardFragment
import app.ui.DetailFragment
import app.ui.ProductCategoryFragment
import app.ui.ProductDetailFragment
import app.ui.ProductListFragment
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

/** Moving around the app: the dashboard's sections, the side menu with the store's menus, the bottom bar, back, and the cart badge. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    private val AppRunner.home get() = activity as HomeActivity

    private val AppRunner.sideMenu: View get() = home.binding.sideMenuContainer

    /** The shown views under [root], depth first, that [wanted] picks. */
    private fun AppRunner.views(root: View = activity.window.decorView, wanted: (View) -> Boolean): List<View> {
        val found = ArrayList<View>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (wanted(view)) found.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }

    private fun AppRunner.texts(root: View) = views(root) { it is TextView }.map { (it as TextView).text.toString() }

    /** The texts the shown screen shows, in views and in Compose (drawn first: Compose lays out its lists when drawing). */
    private fun AppRunner.screenTexts(): List<String> = views(shown()!!.requireView()) { it is TextView || it is ViewRootForTest }.flatMap { view ->
        if (view is TextView) return@flatMap listOf(view.text.toString())
        val root = view as ViewRootForTest
        if (view.width == 0 || view.height == 0) return@flatMap emptyList()
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        fun walk(node: SemanticsNode): List<String> =
            node.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { it.text } + node.children.flatMap { walk(it) }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun AppRunner.startHome() = apply {
        start()
        assertTrue(runUntil { it is HomeActivity && (shown() as? DashboardFragment)?.isResumed == true })
    }

    /** Whether the side menu's drawer is open, its slide run to the end (Robolectric draws no frames to run it). */
    private fun AppRunner.drawerOpen() = home.binding.drawerLayout.run { computeScroll(); isDrawerOpen(GravityCompat.START) }

    /** A store whose data asks for the side menu: the dashboard's menu button opens it. */
    private fun AppRunner.openSideMenu() {
        startHome()
        (shown() as DashboardFragment).onLeftButtonClick(AMSTitleBar.TitleBarAction.MENU)
        assertTrue(runUntil { drawerOpen() })
    }

    @Test
    fun aSideMenuItemNamingAPageOpensIt() {
        val server = StoreServer.start().withStore("side_menu_store")
        try {
            val app = AppRunner()
            app.openSideMenu()
            assertTrue(app.runUntil { app.texts(app.sideMenu).contains("About us") })
            app.views(app.sideMenu) { it is TextView && it.text.toString() == "About us" }.first().performClick()
            assertTrue(app.runUntil { app.shown() is DetailFragment && !app.drawerOpen() })
            assertTrue(app.runUntil { app.texts(app.shown()!!.requireView()).contains("About us") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aSideMenuItemWithChildrenShowsItsSubMenu() {
        val server = StoreServer.start().withStore("side_menu_store")
        try {
            val app = AppRunner()
            app.openSideMenu()
            assertTrue(app.runUntil { app.texts(app.sideMenu).contains("Help") })
            assertTrue(!app.texts(app.sideMenu).contains("Shipping and returns"))
            val help = app.views(app.sideMenu) { it is TextView && it.text.toString() == "Help" }.first().parent as View
            help.findViewById<View>(R.id.arrow_linear).performClick()
            assertTrue(app.runUntil { app.texts(app.sideMenu).containsAll(listOf("Shipping and returns", "Terms and conditions")) })
            // Closed and opened again, the branch still lists its children.
            help.findViewById<View>(R.id.arrow_linear).performClick()
            assertTrue(app.runUntil { !app.texts(app.sideMenu).contains("Shipping and returns") })
            help.findViewById<View>(R.id.arrow_linear).performClick()
            assertTrue(app.runUntil { app.texts(app.sideMenu).containsAll(listOf("Shipping and returns", "Terms and conditions")) })
        } finally {
            server.stop()
        }
    }

    @Test
    fun theBottomBarSwitchesTabs() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().startHome()
            val bar = app.home.binding.bottomNavigation
            assertEquals(listOf("Home", "Shop", "Blog", "Cart", "Account"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
            bar.findViewById<View>(bar.menu.getItem(1).itemId).performClick()
            assertTrue(app.runUntil { app.shown() is ProductCategoryFragment && app.screenTexts().containsAll(listOf("Lamps", "Lanterns")) })
            bar.findViewById<View>(bar.menu.getItem(2).itemId).performClick()
            assertTrue(app.runUntil { app.shown() is BlogListFragment && app.screenTexts().contains("Winter light at home") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun eachDashboardSectionShowsItsHeadingAndEachNewProductItsNamePriceAndStock() {
        val server = StoreServer.start().withStore("just_in_store")
        try {
            val app = AppRunner().startHome()
            val labels = { app.views { it.id == R.id.tv_header_label }.map { it as TextView } }
            val headings = listOf("Featured", "New arrivals", "On sale", "Shop by category", "From the blog", "Read by topic", "Just in")
            assertTrue(app.runUntil { labels().map { it.text.toString() }.containsAll(headings) })
            labels().forEach { assertTrue(it.text.toString(), it.width > 0) }
            // The newest products, the first one large and the next ones beside each other: each with its name, price and stock.
            val slots = listOf(listOf(R.id.tv_product_title, R.id.tv_first_product_price, R.id.tv_quantity),
                listOf(R.id.tv_second_product_title, R.id.tv_second_price, R.id.tv_quantity_second),
                listOf(R.id.tv_third_product_title, R.id.tv_third_price, R.id.tv_quantity_third))
            for ((heading, products) in listOf("New arrivals" to listOf("Tea light set", "Brass desk lamp", "Paper lantern"), "Just in" to listOf("Tea light set", "Brass desk lamp"))) {
                val section = generateSequence(labels().first { it.text.toString() == heading } as View) { it.parent as? View }.first { it.id == R.id.rl_parent }
                val shown = slots.map { slot -> slot.map { section.findViewById<TextView>(it).text.toString() } }
                products.forEachIndexed { i, product ->
                    assertEquals(product, shown[i][0])
                    assertTrue(shown[i].toString(), "€" in shown[i][1] && shown[i][2].isNotBlank())
                }
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun backReturnsToTheScreenBeforeAndFromATabToHome() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().startHome()
            val dashboard = app.shown()!!.requireView()
            assertTrue(app.runUntil { app.views { it.id == R.id.rl_sale_product_parent }.isNotEmpty() })
            app.views { it.id == R.id.rl_sale_product_parent }.first().performClick()
            assertTrue(app.runUntil { (app.shown() as? ProductDetailFragment)?.isResumed == true })
            app.home.onBackPressedDispatcher.onBackPressed()
            assertTrue(app.runUntil { app.shown() is DashboardFragment })
            // As it was: its view is kept, not made again.
            assertSame(dashboard, app.shown()!!.view)

            val bar = app.home.binding.bottomNavigation
            val categories = listOf("Lamps", "Candles", "Lanterns")
            bar.findViewById<View>(bar.menu.getItem(1).itemId).performClick()
            assertTrue(app.runUntil { app.shown() is ProductCategoryFragment && app.screenTexts().containsAll(categories) })
            tapCompose(app.shown()!!.requireView(), "Candles")
            assertTrue(app.runUntil { (app.shown() as? ProductListFragment)?.isResumed == true })
            app.home.onBackPressedDispatcher.onBackPressed()
            assertTrue(app.runUntil { app.shown() is ProductCategoryFragment && app.screenTexts().containsAll(categories) })
            assertEquals(categories, app.screenTexts().filter { it in categories })

            bar.findViewById<View>(bar.menu.getItem(2).itemId).performClick()
            assertTrue(app.runUntil { (app.shown() as? BlogListFragment)?.isResumed == true })
            app.home.onBackPressedDispatcher.onBackPressed()
            assertTrue(app.runUntil { app.shown() is DashboardFragment && bar.selectedItemId == bar.menu.getItem(0).itemId })
            assertTrue(!app.home.isFinishing)
        } finally {
            server.stop()
        }
    }

    @Test
    fun theCartBadgeShowsTheCartsCount() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().startHome()
            assertTrue(app.runUntil { app.views { it.id == R.id.iv_add_to_cart }.size >= 2 })
            app.views { it.id == R.id.iv_add_to_cart }.take(2).forEach { it.performClick() }
            assertEquals(2, ApiData.getCartProducts(app.home).size)
            val badge = app.home.binding.bottomNavigation.getBadge(R.id.bottom_cart)!!
            assertTrue(badge.isVisible)
            assertEquals(2, badge.number)
        } finally {
            server.stop()
        }
    }
}
