package com.lantaren.app877

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lantaren.app877.ui.activities.HomeActivity
import com.lantaren.app877.ui.activities.MainActivity
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the app as a user starts it, inside Robolectric: MainActivity first, then each activity the
 * app starts, with the main looper turning while the app's network calls run on their threads.
 */
class AppRunner {

    lateinit var activity: Activity
        private set

    private lateinit var controller: ActivityController<out Activity>

    /** The screen that HomeActivity's container shows. */
    fun shown() = (activity as HomeActivity).supportFragmentManager.findFragmentById(R.id.container)

    fun start(): AppRunner {
        freeComposeDispatcher()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        return this
    }

    /** The activity made again, as turning the device makes it: its screens come back from their saved state. */
    fun recreate() {
        activity = controller.recreate().get()
    }

    /**
     * Compose's main dispatcher outlives each test, the looper's queue does not: a dispatch it had
     * scheduled when the last test ended is never run, and it would wait for it forever.
     */
    private fun freeComposeDispatcher() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (name in listOf("toRunTrampolined", "toRunOnFrame")) (field(name).get(main) as MutableCollection<*>).clear()
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) field(name).setBoolean(main, false)
    }

    private fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }

    /** Turns the app until [done] holds for the current activity; false after [seconds]. */
    fun runUntil(seconds: Long = 30, done: (Activity) -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                controller = Robolectric.buildActivity(type, next).setup()
                activity = controller.get()
            }
            if (done(activity)) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The texts shown under [root], in views (trimmed) and then in Compose. */
    fun allTexts(root: View = activity.window.decorView) = visibleTexts(root).map { it.trim() } + composeTexts(root)

    /** The texts that the screen (or [root]) shows, top to bottom as laid out. */
    fun visibleTexts(root: View = activity.window.decorView): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return texts
    }

    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** This view and all views under it. */
fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

/** The views of type [T] in [tree]. */
inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

/**
 * The Compose elements under [root], each on its own (unmerged). Each Compose view is laid out and
 * drawn first: its lazy lists compose their items then.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun composeNodes(root: View): List<SemanticsNode> {
    val nodes = ArrayList<SemanticsNode>()
    fun add(node: SemanticsNode) { nodes.add(node); node.children.forEach(::add) }
    fun walk(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is ViewRootForTest) {
            view.measureAndLayoutForTest()
            // Robolectric's bitmaps can't take every vector image; the texts and actions are there all the same.
            if (view.width > 0 && view.height > 0) runCatching { view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))) }
            add(view.semanticsOwner.unmergedRootSemanticsNode)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(root)
    return nodes
}

/** The element's text, or a text field's content. */
fun SemanticsNode.text(): String? = (config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
    ?: config.getOrNull(SemanticsProperties.EditableText)?.text)?.trim()

/** The texts that the Compose views under [root] show. */
fun composeTexts(root: View) = composeNodes(root).mapNotNull { it.text() }

/** Taps the Compose element that shows [text] (or is described by it): its nearest part that takes taps. */
fun tapCompose(root: View, text: String) {
    fun SemanticsNode.tappable(): SemanticsNode? = if (SemanticsActions.OnClick in config) this else parent?.tappable()
    composeNodes(root).filter { it.text() == text || text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        .firstNotNullOf { it.tappable() }.config[SemanticsActions.OnClick].action!!.invoke()
}

/**
 * Runs what Compose's one dispatcher for the whole JVM (AndroidUiDispatcher.Main) left on the main
 * looper while the looper still runs it: AppRunner.start would otherwise drop it, and with it the
 * global snapshot's apply loop, so the next test's Compose screens would never update.
 * CatalogTest calls it after each test.
 */
fun settleCompose() = shadowOf(Looper.getMainLooper()).idle()
