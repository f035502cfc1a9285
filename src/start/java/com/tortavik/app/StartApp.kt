/*
 * Runs the app inside Robolectric as a single JUnit test. It starts the local backend, launches
 * the chosen activity through its full lifecycle and lets the main looper run for a while. It then
 * prints every visible text and tries to render the decor view to a PNG. Text collection walks the
 * view tree and switches to Compose semantics wherever a Compose root is found.
 */
package com.tortavik.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: launches the app in Robolectric (the host) the way the launcher does, prints what the
 * screen shows and writes a picture of it to target/screen.png. -Dstart.activity picks another
 * activity (a class name under com.tortavik.app), -Dstart.tab a tab of the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        Backend.start()
        // An unset or empty property falls back to MainActivity. The name is resolved under the
        // app package, so an unknown name fails here with ClassNotFoundException and a
        // non-activity class fails with ClassCastException.
        val name = System.getProperty("start.activity")?.takeIf { it.isNotEmpty() } ?: "MainActivity"
        val cls = Class.forName("com.tortavik.app.$name").asSubclass(Activity::class.java)
        val intent = Intent(ApplicationProvider.getApplicationContext(), cls)
        // toIntOrNull drops non-numeric values, so the extra is only set for numbers, for example
        // -Dstart.tab=2.
        System.getProperty("start.tab")?.toIntOrNull()?.let { intent.putExtra("homeSelectIndex", it) }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Thirty rounds of 100 ms on the paused main looper give about three seconds of simulated
        // time. The short real sleep between rounds gives work on other threads real time to
        // finish.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
        println("==== ${cls.simpleName} shows ====")
        texts(activity.window.decorView).forEach { println(it) }
        try {
            val root = activity.window.decorView
            // A decor view with zero width or height makes createBitmap throw, and the catch below
            // covers that as well as native graphics failing to load.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("picture: ${file.absolutePath}")
        } catch (e: Throwable) {
            println("no picture: native graphics did not load (${e.message})")
        }
    }

    /**
     * Text inside a Compose root is not held in child views, so it is read from the unmerged
     * semantics tree. A plain TextView counts only when it is shown and its text is not blank.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> nodeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        is android.widget.TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() && view.isShown })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Collects text depth first: a node's own texts, then its editable text in brackets, then its
     * children's texts.
     */
    private fun nodeTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[${it.text}]") } ?: emptyList()) +
            node.children.flatMap { nodeTexts(it) }
}
