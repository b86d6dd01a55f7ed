/*
 * Robolectric tests for the song list and PlayScreen, which share one player and its state through
 * static fields on BaseActivity (mMediaPlayer, songList, index, songName, current_position). The
 * song list starts a song, PlayScreen then reads the same player, and a completion or prev/next
 * moves index around the list with wrap-around. Durations come from ShadowMediaPlayer media info,
 * and playback time advances by idling the main looper. tearDown must clear mMediaPlayer, or the
 * position threads outlive the test.
 */
package com.evvirio.musicPlayer.ui

import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.backgroundOf
import com.evvirio.musicPlayer.idleUntil
import com.evvirio.musicPlayer.row
import com.evvirio.musicPlayer.ui.baseActivity.activity.BaseActivity
import com.evvirio.musicPlayer.ui.playActivity.activity.PlayScreen
import com.evvirio.musicPlayer.ui.songListActivity.activity.SongListScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SongListScreenTest {
    /** The song list with its three seeded songs playable, each 2:05 long. */
    private fun open(): SongListScreen {
        val screen = Robolectric.buildActivity(SongListScreen::class.java).setup().get()
        // Media info is registered after setup because songList is only known once the screen
        // exists; 125000 ms shows as 2:05.
        BaseActivity.songList.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.songUrl), ShadowMediaPlayer.MediaInfo(125000, 0)) }
        return screen
    }

    /** The device's prepared event, which Robolectric gives inside prepare(), before the screen listens. */
    private fun prepared() = shadowOf(BaseActivity.mMediaPlayer).invokePreparedListener()

    private fun SeekBar.drag(to: Int) {
        // Calls the listener with fromUser true, as a real drag would, so the screen seeks the
        // player instead of ignoring the change.
        shadowOf(this).onSeekBarChangeListener.onProgressChanged(this, to, true)
        // Runs the UI work the listener posted before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        // Ends the players' position threads, which run while there is a player.
        BaseActivity.mMediaPlayer = null
    }

    @Test
    fun aTappedSongPlaysTogglesSeeksAndTheNowPlayingRowOpensPlayScreen() {
        val screen = open()
        screen.findViewById<RecyclerView>(R.id.rv_songs)!!.row(1).performClick()
        // Playback only starts on the prepared event, which the test must fire by hand.
        prepared()
        assertTrue(BaseActivity.mMediaPlayer!!.isPlaying)
        assertEquals("Song2", screen.findViewById<TextView>(R.id.tv_songName)!!.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_runneingSong)!!.visibility)
        assertEquals(R.drawable.pause_24dp, screen.window.decorView.backgroundOf(R.id.iv_pauseList))
        screen.findViewById<View>(R.id.iv_pauseList)!!.performClick()
        assertFalse(BaseActivity.mMediaPlayer!!.isPlaying)
        assertEquals(R.drawable.play_arrow_24dp, screen.window.decorView.backgroundOf(R.id.iv_pauseList))
        screen.findViewById<View>(R.id.iv_pauseList)!!.performClick()
        assertTrue(BaseActivity.mMediaPlayer!!.isPlaying)
        val seekBar = screen.findViewById<SeekBar>(R.id.sb_recent)!!
        // The seek bar's max is set to the song's duration in milliseconds.
        assertEquals(125000, seekBar.max)
        seekBar.drag(60000)
        assertEquals(60000, BaseActivity.mMediaPlayer!!.currentPosition)

        screen.findViewById<View>(R.id.ll_runneingSong)!!.performClick()
        assertEquals(PlayScreen::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun playScreenShowsTheSongAndItsTimesAndPausesAndResumesTheSamePlayer() {
        // Row 2 starts Song3.
        open().findViewById<RecyclerView>(R.id.rv_songs)!!.row(2).performClick()
        prepared()
        BaseActivity.mMediaPlayer!!.seekTo(65000)
        // current_position is written by the position thread, so the test waits until it reflects
        // the seek before PlayScreen reads it.
        idleUntil { BaseActivity.current_position >= 65000 }
        val screen = Robolectric.buildActivity(PlayScreen::class.java).setup().get()
        val text = { id: Int -> screen.findViewById<TextView>(id)!!.text.toString() }
        // 65000 ms shows as 1:05 and 125000 ms as 2:05.
        assertEquals(listOf("Song3", "1:05", "2:05"), listOf(text(R.id.song_name), text(R.id.current_time), text(R.id.total_time)))
        assertEquals(65000, screen.findViewById<SeekBar>(R.id.sb_playMusic)!!.progress)

        screen.findViewById<View>(R.id.iv_pause)!!.performClick()
        assertFalse(BaseActivity.mMediaPlayer!!.isPlaying)
        assertEquals(R.drawable.play_arrow_24dp, screen.window.decorView.backgroundOf(R.id.iv_pause))
        val seekBar = screen.findViewById<SeekBar>(R.id.sb_playMusic)!!
        // Seeking while paused still moves the player's position.
        seekBar.drag(10000)
        assertEquals(10000, BaseActivity.mMediaPlayer!!.currentPosition)
        val main = shadowOf(Looper.getMainLooper())
        // One second of looper time lets PlayScreen's periodic update refresh the label and the
        // bar.
        main.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("0:10", 10000), listOf(text(R.id.current_time), seekBar.progress))
        screen.findViewById<View>(R.id.iv_pause)!!.performClick()
        assertTrue(BaseActivity.mMediaPlayer!!.isPlaying)

        // It plays on for 20 s while PlayScreen stays open: the label and the seek bar follow.
        main.idleFor(Duration.ofSeconds(20))
        // 10 s plus 20 s of playback puts the position at 30000 or more; waiting on the thread
        // avoids reading a stale value.
        idleUntil { BaseActivity.current_position >= 30000 }
        main.idleFor(Duration.ofSeconds(1))
        // Progress is compared in whole seconds, since it may be some milliseconds past 30000.
        assertEquals(listOf("0:30", 30), listOf(text(R.id.current_time), seekBar.progress / 1000))

        // Song3 ends: the next, Song1 (1:30 long here), shows with its total time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BaseActivity.songList[0].songUrl), ShadowMediaPlayer.MediaInfo(90000, 0))
        // Completion of index 2 wraps to index 0, which prepares Song1 on a new player; prepared()
        // then fires for that player.
        shadowOf(BaseActivity.mMediaPlayer).invokeCompletionListener()
        prepared()
        main.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("Song1", "1:30", 90000), listOf(text(R.id.song_name), text(R.id.total_time), seekBar.max))
    }

    @Test
    fun timeLabelsReadMinutesAndSecondsAndPrevNextAndTheEndWrapAround() {
        // Play on a PlayScreen shown before any song (as after a restart of the app) does nothing.
        Robolectric.buildActivity(PlayScreen::class.java).setup().get().findViewById<View>(R.id.iv_pause)!!.performClick()
        val screen = open()
        // Labels are minutes:seconds with seconds truncated: 59999 ms gives 0:59, and minutes are
        // not capped, so 600000 ms gives 10:00.
        assertEquals(listOf("2:05", "0:59", "10:00", "0:00"), listOf(125000, 59999, 600000, 0).map { screen.createTimeLabel(it) })
        screen.findViewById<RecyclerView>(R.id.rv_songs)!!.row(0).performClick()
        val first = BaseActivity.mMediaPlayer
        // Previous from index 0 wraps to the last song.
        screen.findViewById<View>(R.id.iv_prevList)!!.performClick()
        assertEquals("Song3", BaseActivity.songName)
        // The player that another replaced is released once its position thread has ended.
        idleUntil { shadowOf(first).state == ShadowMediaPlayer.State.END }
        screen.findViewById<View>(R.id.iv_nextList)!!.performClick()
        assertEquals("Song1", BaseActivity.songName)
        screen.findViewById<View>(R.id.iv_nextList)!!.performClick()
        // Two nexts from Song1 reach Song3, the last song; its completion then wraps index to 0.
        screen.findViewById<View>(R.id.iv_nextList)!!.performClick()
        shadowOf(BaseActivity.mMediaPlayer).invokeCompletionListener()
        assertEquals(0, BaseActivity.index)
        assertEquals("Song1", BaseActivity.songName)
    }
}
