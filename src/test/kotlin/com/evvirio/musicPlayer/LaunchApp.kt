/*
 * start runs the app's launch intent rather than a named class, so a change of launcher in the
 * manifest is picked up. It waits with idleUntil until no dialog shows, since the first screen's
 * loader closes when the server answers. It then lays the window out at the configured 360 by 640
 * dp at xhdpi before reading texts and drawing, because an unmeasured view has no size to draw.
 */
package com.evvirio.musicPlayer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start in its host, not a test (the test run leaves it out): `mvn -B test -Dtest=LaunchApp`
 * starts the content server, launches the manifest's launcher activity under Robolectric against it,
 * prints the texts its screen shows and draws the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun start() {
        ContentServer.start()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        val screen = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        println("${launch.component!!.shortClassName} shows:")
        texts(screen).forEach { println("  $it") }
        val picture = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        // PNG is lossless, so the quality value 100 has no effect.
        File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/start.png")
    }

    private fun texts(view: View): List<String> = when {
        // An invisible view hides its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        // EditText is tested before TextView because an EditText is also a TextView. An empty
        // field prints its hint in brackets.
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint }}]")
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
