/*
 * Walks the app's start screen by screen. From the splash activity it idles the main looper for
 * two seconds, records the screen if the activity is not finishing, and follows the next started
 * activity. It looks first on the activity and then on the application, and builds the next
 * activity from that same intent. It stops when nothing new was started or after ten drawn
 * screens. show renders the decor view into a bitmap, saves it under the working directory, and
 * prints the texts found by texts.
 */
package com.welsalor.cpchatpro

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welsalor.cpchatpro.kotlin.activity.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start, hosted by Robolectric as a phone would: the stand-in server on 127.0.0.1, the
 * Application, the launcher activity and each activity it starts. Every screen shown is written to
 * target/screens/<n>-<Activity>.png and its visible texts are printed.
 * Run: mvn -B verify -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Starting the server here, before any activity, sets the base-URL properties; its
            // address is printed to help read the log.
            println("server: " + AppHost.server.baseUrl())
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var n = 0
        while (n < 10) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            // A finishing activity is not drawn, but what it started is still followed; n counts
            // only drawn screens, so more than ten activities can be passed through.
            if (!activity.isFinishing) show(++n, activity)
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity ?: break
            // The class is loaded from the intent's component, so only explicit intents can be
            // followed; an intent without a component fails on !!.
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
    }

    private fun show(n: Int, activity: Activity) {
        val root = activity.window.decorView
        // The decor view must already be laid out; the Config qualifiers give it a 360×640 dp
        // window at xhdpi.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$n-${activity.javaClass.simpleName}.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen $n: ${activity.javaClass.simpleName} -> $file")
        texts(root).forEach { println("  $it") }
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        // An empty TextView falls back to its hint in brackets, e.g. hint Phone prints "[Phone]";
        // blank texts and hints print nothing, and hidden views are skipped with all their
        // children.
        v is TextView -> listOfNotNull((v.text?.toString() ?: "").ifEmpty { v.hint?.toString()?.let { "[$it]" } }?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
