package com.lantaren.app877

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StoreServer

/**
 * The start command (README): runs the app from MainActivity, with the store's stand-in unless
 * -Dstart.stub=off, until its screen settles, and writes a screenshot and the screen's texts to
 * target/start-screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2600dp")
class StartScreen {

    @Test
    fun start() {
        val server = if (System.getProperty("start.stub") == "off") null else StoreServer.start()
        try {
            val app = AppRunner().start()
            var texts = emptyList<String>()
            var unchanged = 0
            app.runUntil(60) {
                val now = app.visibleTexts()
                unchanged = if (now == texts) unchanged + 1 else 0
                texts = now
                unchanged > 30
            }
            val folder = File("target/start-screen").apply { mkdirs() }
            app.screenshot(File(folder, "screen.png"))
            File(folder, "texts.txt").writeText(
                app.activity.javaClass.simpleName + "\n" + texts.joinToString("\n") + "\n")
            println("Start screen written to " + folder.absolutePath)
        } finally {
            server?.stop()
        }
    }
}
