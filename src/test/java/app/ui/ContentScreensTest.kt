package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.Fragment
import app.utils.Logger
import com.google.gson.JsonParser
import com.lantaren.app877.network.ApiData
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StoreServer

/**
 * The content screens against the store's stand-in: each is shown with the store's default data
 * stored as the start path stores it, and must come to show the posts, pages or categories served.
 */
@RunWith(RobolectricTestRunner::class)
class ContentScreensTest {

    /** The texts shown, in views and in Compose (drawn first: Compose measures its lists when drawing). */
    private fun texts(view: View, out: MutableList<String> = ArrayList()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().trim())
        if (view is ViewRootForTest && view.width > 0 && view.height > 0) {
            view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
            fun walk(node: SemanticsNode) {
                node.config.getOrElseNullable(SemanticsProperties.Text) { null }?.forEach { out.add(it.text.trim()) }
                node.children.forEach { walk(it) }
            }
            walk(view.semanticsOwner.unmergedRootSemanticsNode)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    private fun show(activity: AppCompatActivity, fragment: Fragment, args: Bundle, vararg wanted: String) {
        fragment.arguments = args
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        val deadline = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < deadline && !texts(activity.window.decorView).containsAll(wanted.toList())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(fragment.javaClass.simpleName + ": " + texts(activity.window.decorView),
            texts(activity.window.decorView).containsAll(wanted.toList()))
    }

    @Test
    fun contentScreensShowTheStoresPostsAndPages() {
        val server = StoreServer.start()
        try {
            val json = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI("https://v2.wordpress.api.storebuilder.example/api/default")).build(),
                HttpResponse.BodyHandlers.ofString()).body()
            val data = JsonParser.parseString(json).asJsonObject
            Logger.apiV1BaseUrl = data.get("api_v1_baseurl").asString
            Logger.apiV2BaseUrl = data.get("api_v2_baseurl").asString
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            ApiData.getInstance().saveDefaultData(activity, json)

            show(activity, PageListFragment3(), Bundle(), "Pages", "About us", "Terms and conditions")
            show(activity, DetailFragment(), Bundle().apply { putString("pageId", "501"); putString("pageTitle", "About us") }, "About us")
            show(activity, BlogListFragment3(), Bundle(), "Blogs", "Winter light at home")
            show(activity, DetailFragment(), Bundle().apply { putString("postId", "303"); putBoolean("fromPost", true) },
                "Winter light at home", "Guides", "Candle care in five steps")
            show(activity, PageListFragment(), Bundle(), "Guides", "Care")
            show(activity, BlogListFragment3(), Bundle().apply { putString("categories", "42"); putString("category_title", "Care") },
                "Care", "Candle care in five steps")
            show(activity, PageListFragment2(), Bundle().apply { putString("slug", "category") }, "Guides", "Care")
            val blogs = ApiData.getDefaultData(activity).api_version_info?.api_ams_wc_get_blogs?.apiUrl
            show(activity, BlogListFragment(), Bundle().apply { putString("url", "$blogs?categories=41") },
                "Winter light at home", "Choosing a lantern for a small balcony")
            show(activity, WebViewFragment(), Bundle().apply { putString("url", "https://shop.lantaren.example/terms/") }, "Terms & Conditions")
            show(activity, CustomWebFragment(), Bundle().apply { putString("url", "https://shop.lantaren.example/") })
        } finally {
            server.stop()
        }
    }
}
