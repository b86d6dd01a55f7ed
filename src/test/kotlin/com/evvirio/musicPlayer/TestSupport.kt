/*
 * Holds the shared helpers for the Robolectric tests. The server is started once and reused, and
 * idleUntil pumps the paused main looper where the Retrofit callbacks land. newProcess clears
 * static state between tests, and the row helpers force a layout so RecyclerView has view holders
 * to read. openCategory combines them: it builds CategoryScreen and waits until the adapter is
 * set.
 */
package com.evvirio.musicPlayer

import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.musicPlayer.ui.categoryScreen.activity.CategoryScreen
import com.evvirio.musicPlayer.utils.Constants
import com.evvirio.musicPlayer.utils.jcplayer.view.JcPlayerView
import com.karumi.dexter.Dexter
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException
import java.net.Socket
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The content server stand-in from stubs/, started once for the test JVM on the port of the app's
 * base URL (unless one already answers there), and stopped with the JVM.
 */
object ContentServer {
    fun start() {
        val port = URL(RuntimeEnvironment.getApplication().getString(R.string.str_base_url_txt)).port
        // A port that already accepts a connection is taken to mean the server is running, from an
        // earlier test or another process.
        if (answers(port)) return
        val java = File(System.getProperty("java.home"), "bin/java").path
        // java runs the single source file directly with the port as its argument, and inheritIO
        // puts the server's output in the test log.
        val process = ProcessBuilder(java, "stubs/content-server/ContentServer.java", port.toString()).inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Allows up to a minute for the server to start listening.
        idleUntil(60000) { answers(port) }
    }

    private fun answers(port: Int) = try {
        Socket("localhost", port).close()
        true
    } catch (e: IOException) {
        false
    }
}

/** Runs the main looper, as a device would, until [done] holds: server answers come back on it. */
fun idleUntil(timeoutMillis: Long = 20000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    // done is checked before each wait, so a condition that is already true returns at once.
    // Otherwise the looper runs whatever is due every 10 ms, and after timeoutMillis check throws
    // IllegalStateException with timed out.
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * Robolectric keeps static state from test to test, where a device would start a new process:
 * Dexter's one request at a time and the mini player's shared state start afresh here.
 */
fun newProcess() {
    // Only Dexter's instance and the bar's player and audio are nulled; paused and owner carry
    // over between tests.
    listOf(Dexter::class.java to "instance", JcPlayerView::class.java to "player", JcPlayerView::class.java to "audio")
        .forEach { (type, name) -> type.getDeclaredField(name).apply { isAccessible = true }.set(null, null) }
}

/** CategoryScreen as the start opens it, once its list has come from the server. */
fun openCategory(): Pair<CategoryScreen, RecyclerView> {
    val intent = Intent(RuntimeEnvironment.getApplication(), CategoryScreen::class.java)
        .putExtra(Constants.TYPEID, "1").putExtra(Constants.CATEGORYID, "11")
    val screen = Robolectric.buildActivity(CategoryScreen::class.java, intent).setup().get()
    val rows = screen.findViewById<RecyclerView>(R.id.rv_musicList)!!
    idleUntil { rows.adapter != null }
    return screen to rows
}

/** The media that Robolectric's MediaPlayer can play: these items of the bar's list, each a second long. */
fun playable(bar: JcPlayerView, vararg positions: Int) = positions.forEach {
    // MediaInfo(1000, 0) is a 1000 ms duration with no preparation delay, keyed by each item's
    // path.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bar.myPlaylist!![it].path), ShadowMediaPlayer.MediaInfo(1000, 0))
}

/** Lays the list out, as a screen would draw it, and gives the row at [position]. */
fun RecyclerView.row(position: Int): View {
    // A height of 4000 px lays out every row of these lists, so findViewHolderForAdapterPosition
    // finds the holder. A row outside the laid-out area would give null and fail the !!.
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun RecyclerView.titles(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

/**
 * createdFromResId is the drawable resource the image was set from.
 */
fun View.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

fun View.backgroundOf(id: Int) = shadowOf(findViewById<View>(id).background).createdFromResId

/**
 * DownloadManager's requests as a device handles them for the app's target (28, legacy storage):
 * any folder under the storage root may be a public folder. Robolectric's own request takes only
 * API 29's standard folders.
 */
@Implements(DownloadManager.Request::class)
class LegacyStorageRequest : ShadowDownloadManager.ShadowRequest() {
    @RealObject
    private lateinit var request: DownloadManager.Request

    @Implementation
    override fun setDestinationInExternalPublicDir(dirType: String, subPath: String): DownloadManager.Request {
        // Makes the folder under the storage root first, then places subPath in it. The real
        // request is returned so that calls can chain.
        setDestinationFromBase(File(Environment.getExternalStorageDirectory(), dirType).apply { mkdirs() }, subPath)
        return request
    }
}
