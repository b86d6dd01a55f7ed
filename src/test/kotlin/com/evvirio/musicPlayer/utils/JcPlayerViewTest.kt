/*
 * Robolectric tests for JcPlayerView, the player bar shown under the category and download
 * screens. Each test opens a category from the local ContentServer, uses playable to set which
 * playlist items can play, and taps rows. The checks cover the bar's visibility, its title and its
 * button icon, how each row's icon follows the current item, and that a second screen's bar shows
 * and controls the same playback.
 */
package com.evvirio.musicPlayer.utils

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.evvirio.musicPlayer.ContentServer
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.backgroundOf
import com.evvirio.musicPlayer.idleUntil
import com.evvirio.musicPlayer.image
import com.evvirio.musicPlayer.newProcess
import com.evvirio.musicPlayer.openCategory
import com.evvirio.musicPlayer.playable
import com.evvirio.musicPlayer.row
import com.evvirio.musicPlayer.ui.downloadScreen.activity.DownloadScreen
import com.evvirio.musicPlayer.utils.jcplayer.view.JcPlayerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JcPlayerViewTest {
    /**
     * The drawable ids the bar and the rows show for play and pause.
     */
    private val play = R.drawable.play_circle
    private val pause = R.drawable.pause_circle

    @Before
    fun setUp() {
        newProcess()
        ContentServer.start()
    }

    @Test
    fun aRowTapPlaysItInTheBarAndAScreenOpenedMeanwhileShowsTheSameState() {
        val (screen, rows) = openCategory()
        val bar = screen.findViewById<JcPlayerView>(R.id.jcplayer)!!
        playable(bar, 0, 1, 2)
        // The bar stays hidden until something is played.
        assertEquals(View.GONE, bar.visibility)
        rows.row(1).performClick()
        idleUntil { bar.isPlaying }
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("Ae Sabz Gumbad", bar.findViewById<TextView>(R.id.txtCurrentMusic).text.toString())
        // Only the playing row shows the pause icon; the others show play.
        assertEquals(listOf(play, pause, play), (0..2).map { rows.row(it).backgroundOf(R.id.iv_listSongPlayPause) })

        bar.findViewById<View>(R.id.btnPlayPause).performClick()
        assertTrue(bar.isPaused)
        assertFalse(bar.isPlaying)
        assertEquals(play, bar.image(R.id.btnPlayPause))
        // Pausing from the bar also resets the row's icon to play.
        assertEquals(play, rows.row(1).backgroundOf(R.id.iv_listSongPlayPause))

        // A bar on a screen built after the pause reads the shared playback state, so it is
        // visible and paused at once.
        val second = Robolectric.buildActivity(DownloadScreen::class.java).setup().get().findViewById<JcPlayerView>(R.id.jcplayerDownload)!!
        assertEquals(View.VISIBLE, second.visibility)
        assertEquals("Ae Sabz Gumbad", second.findViewById<TextView>(R.id.txtCurrentMusic).text.toString())
        assertEquals(play, second.image(R.id.btnPlayPause))
        second.findViewById<View>(R.id.btnPlayPause).performClick()
        // Its button resumes the first bar's playback, so both views control one player.
        assertTrue(bar.isPlaying)
        assertEquals(pause, second.image(R.id.btnPlayPause))
    }

    @Test
    fun anItemThatEndsStopsAndTheScreenGoesToTheNextWithTheRowIconsFollowing() {
        val (screen, rows) = openCategory()
        val bar = screen.findViewById<JcPlayerView>(R.id.jcplayer)!!
        playable(bar, 0, 1, 2)
        rows.row(0).performClick()
        idleUntil { bar.isPlaying }
        // 1.1 s of looper time takes the first item past its end, and the bar moves on to the
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // assertSame shows currentAudio is the playlist's own object for item 1.
        assertSame(bar.myPlaylist!![1], bar.currentAudio)
        assertEquals(listOf(play, pause, play), (0..2).map { rows.row(it).backgroundOf(R.id.iv_listSongPlayPause) })
    }

    @Test
    fun aPathThatCannotPlayIsReportedAndSkipped() {
        val (screen, rows) = openCategory()
        val bar = screen.findViewById<JcPlayerView>(R.id.jcplayer)!!
        // Only item 2 is made playable, so item 1 fails.
        playable(bar, 2)
        rows.row(1).performClick()
        // The failure shows a toast made of the item's path followed by " with problems".
        assertEquals(bar.myPlaylist!![1].path + " with problems", ShadowToast.getTextOfLatestToast())
        // The bar skips straight to the next item and then plays it.
        assertSame(bar.myPlaylist!![2], bar.currentAudio)
        idleUntil { bar.isPlaying }
    }
}
