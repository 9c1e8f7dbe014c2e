package com.lantaren.app877

import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import app.ui.BlogListFragment3
import app.ui.DashboardFragment
import app.ui.DetailFragment
import app.ui.PageListFragment
import app.ui.PageListFragment2
import app.ui.PageListFragment3
import app.ui.SearchFragment
import app.ui.WebViewFragment
import com.lantaren.app877.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.webview.AMSSimpleWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StoreServer

/** The blog, pages, custom posts and web pages against the store's stand-in, each from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ContentTest {


    private fun AppRunner.tap(text: String) = tapCompose(activity.window.decorView, text)

    /** The HTML body the shown detail screen's web view was given. */
    private fun AppRunner.detailHtml() = (shown() as DetailFragment).binding.amsPageView.all<WebView>()
        .firstNotNullOfOrNull { shadowOf(it).lastLoadDataWithBaseURL?.data }.orEmpty()

    private fun AppRunner.home(): HomeActivity {
        assertTrue(runUntil { it is HomeActivity && (it as HomeActivity).supportFragmentManager.findFragmentById(R.id.container) is DashboardFragment })
        return activity as HomeActivity
    }

    /** From the start, in a store whose side menu lists its own entries: the menu opened and its entry [name] tapped. */
    private fun AppRunner.tapMenuEntry(name: String) {
        val menu = home().binding.sideMenuContainer
        (shown() as DashboardFragment).onLeftButtonClick(AMSTitleBar.TitleBarAction.MENU)
        assertTrue(runUntil { menu.all<TextView>().any { it.text.toString() == name } })
        menu.all<TextView>().first { it.text.toString() == name }.performClick()
    }

    @Test
    fun blogCategoriesOpenAndACategoryListsItsPostsPageByPage() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val home = app.home()
            assertTrue(app.runUntil { home.findViewById<View>(R.id.rl_blog_category_parent) != null })
            home.findViewById<View>(R.id.rl_blog_category_parent).findViewById<View>(R.id.cv_more_info).performClick()
            assertTrue(app.runUntil {
                app.shown() is PageListFragment && app.allTexts().containsAll(listOf("Read by topic", "Guides", "Care", "Lantern of the week"))
            })
            app.tap("Lantern of the week")
            assertTrue(app.runUntil { app.shown() is BlogListFragment3 && app.allTexts().contains("Lantern of the week, no. 22") })
            // 20 posts a page: the oldest ones come on the second.
            val scroll = { composeNodes(app.activity.window.decorView).last { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!(0f, 5000f) }
            assertTrue(app.runUntil { scroll(); app.allTexts().contains("Lantern of the week, no. 1") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aPostOpensWithItsContentAndRelatedPosts() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val home = app.home()
            assertTrue(app.runUntil { home.findViewById<RecyclerView>(R.id.rv_popular_blogs)?.findViewHolderForAdapterPosition(0) != null })
            home.findViewById<RecyclerView>(R.id.rv_popular_blogs).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertTrue(app.runUntil {
                app.shown() is DetailFragment && app.allTexts().containsAll(listOf("Winter light at home", "Guides", "Care",
                    "Candle care in five steps", "Choosing a lantern for a small balcony"))
            })
            assertTrue(app.detailHtml().contains("Layer a warm desk lamp with a few candles"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aLinkInAPostOpensTheWebPageScreen() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            val home = app.home()
            assertTrue(app.runUntil { home.findViewById<View>(R.id.rv_popular_blogs) != null })
            val blogSection = generateSequence(home.findViewById<View>(R.id.rv_popular_blogs)) { it.parent as? View }.first { it.id == R.id.rl_parent }
            blogSection.findViewById<View>(R.id.cv_more_info).performClick()
            assertTrue(app.runUntil { app.shown() is BlogListFragment3 && app.allTexts().contains("Winter light at home") })
            app.tap("Winter light at home")
            assertTrue(app.runUntil { app.shown() is DetailFragment && app.detailHtml().contains("href=") })
            val link = Regex("href=\"([^\"]+)\"").find(app.detailHtml())!!.groupValues[1]
            val content = (app.shown() as DetailFragment).binding.amsPageView.all<WebView>().first { shadowOf(it).lastLoadDataWithBaseURL != null }
            shadowOf(content).webViewClient.shouldOverrideUrlLoading(content, object : WebResourceRequest {
                override fun getUrl() = Uri.parse(link)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            assertTrue(app.runUntil { app.shown() is WebViewFragment })
            val page = app.shown()!!.requireView().findViewById<AMSSimpleWebView>(R.id.simple_webview)
            assertEquals(link, shadowOf(page.webView!!).lastLoadedUrl)
        } finally {
            server.stop()
        }
    }

    @Test
    fun thePagesListOpensAPage() {
        val server = StoreServer.start().withStore("custom_menu_store")
        try {
            val app = AppRunner().start()
            app.tapMenuEntry("Good to know")
            // Under the menu entry's own name.
            assertTrue(app.runUntil {
                app.shown() is PageListFragment3 && app.allTexts(app.shown()!!.requireView()).containsAll(listOf("Good to know", "About us", "Shipping and returns", "Terms and conditions"))
            })
            app.tap("Shipping and returns")
            assertTrue(app.runUntil { app.shown() is DetailFragment && app.allTexts().contains("Shipping and returns") })
            assertTrue(app.runUntil { app.detailHtml().contains("We ship within the Benelux and Germany.") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aPageSearchFindsTheMatchingPages() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            (app.home().supportFragmentManager.findFragmentById(R.id.container) as DashboardFragment)
                .onTitleBarAction(AMSTitleBar.RightButton.SEARCH)
            assertTrue(app.runUntil { (app.shown() as? SearchFragment)?.isResumed == true })
            val search = app.shown() as SearchFragment
            search.binding.searchTabs.getTabAt(2)!!.select()
            search.binding.etSearch.setText("ship")
            search.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            assertTrue(app.runUntil { search.binding.rvResults.findViewHolderForAdapterPosition(0) != null })
            assertEquals(listOf("Shipping and returns"), (0 until search.binding.rvResults.childCount).map {
                (search.binding.rvResults.getChildAt(it) as android.widget.TextView).text.toString()
            })
            search.binding.rvResults.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertTrue(app.runUntil { app.shown() is DetailFragment && app.detailHtml().contains("We ship within") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aCustomPostTypeListsAndOpensItsItems() {
        val server = StoreServer.start().withStore("custom_menu_store")
        try {
            val app = AppRunner().start()
            app.tapMenuEntry("Workshops")
            assertTrue(app.runUntil {
                app.shown() is PageListFragment2 && app.allTexts(app.shown()!!.requireView()).containsAll(listOf("Workshops", "Paper lantern folding", "Candle-making evening"))
            })
            app.tap("Candle-making evening")
            assertTrue(app.runUntil {
                app.shown() is DetailFragment && app.allTexts().contains("Candle-making evening") && app.detailHtml().contains("beeswax candles")
            })
        } finally {
            server.stop()
        }
    }
}
