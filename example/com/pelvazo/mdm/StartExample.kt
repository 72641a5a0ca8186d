package com.pelvazo.mdm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvazo.stub.MdmServerStandIn
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment

/**
 * Starts the app under Robolectric, its host: the real Application and launcher activity, talking
 * to the server stand-in, which knows the device id "demo-device". It prints the texts of the
 * visible screen and writes a PNG of it to target/screen.png. With -Denroll=<id> it then types the
 * id, presses Enter and shows the next screen the same way (target/screen-enrolled.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        MdmServerStandIn(listOf("demo-device")).start().use { server ->
            System.setProperty("mdm.server.url", server.url)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            show(activity.window.decorView, "screen")

            // Without -Denroll, the run ends after the first screen.
            val id = System.getProperty("enroll") ?: return
            // Robolectric's storage has no external volume until one is added; the permission screen reads it.
            ShadowEnvironment.addExternalDir("sdcard")
            // `!!` fails the run if the first screen lacks the field or the button.
            activity.findViewById<TextView>(R.id.et_deviceId)!!.text = id
            activity.findViewById<View>(R.id.btn_enter)!!.performClick()
            val end = System.currentTimeMillis() + 5_000
            // Advances the paused main looper in 50 ms steps until the enter button leaves the
            // view tree or five seconds of wall time pass; in both cases the current screen is
            // shown.
            while (activity.findViewById<View>(R.id.btn_enter) != null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            }
            show(activity.window.decorView, "screen-enrolled")
        }
    }

    private fun show(root: View, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        println("--- $name ---")
        texts(root).forEach(::println)
        // The size comes from the laid-out root; native graphics mode makes `draw` produce real
        // pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(${file.path})")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view is skipped together with all its children.
        !view.isShown -> emptyList()
        // An empty text falls back to the hint in brackets, such as "[Device id]". An empty view
        // with no hint adds nothing, because `listOfNotNull` drops the null.
        view is TextView -> listOfNotNull(view.text?.toString()?.ifEmpty { view.hint?.let { "[$it]" } })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
