/*
 * Robolectric tests for the downloads screen, which lists the mp3 files saved under the NaatAudio
 * folder on external storage. Each test stages files and storage permissions, builds the activity,
 * and then checks the list, the search filter, the empty-state label or the player bar.
 * downloaded() must run before the activity is built, because the screen reads the folder while it
 * is being set up.
 */
package com.evvirio.musicPlayer.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.backgroundOf
import com.evvirio.musicPlayer.idleUntil
import com.evvirio.musicPlayer.newProcess
import com.evvirio.musicPlayer.row
import com.evvirio.musicPlayer.titles
import com.evvirio.musicPlayer.ui.downloadScreen.activity.DownloadScreen
import com.evvirio.musicPlayer.utils.jcplayer.view.JcPlayerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class DownloadScreenTest {
    /**
     * The folder the screen scans; downloaded() writes its fixtures here.
     */
    private val folder = File(Environment.getExternalStorageDirectory(), "NaatAudio")

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        newProcess()
        // Granted before every test so the screen can read storage without asking;
        // listsTheFilesOnceStorageIsGranted withdraws it again.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    }

    /**
     * Writes a top-level mp3, an mp3 in a subfolder and a non-mp3 file, so the listing tests cover
     * nesting and filtering by extension.
     */
    private fun downloaded() = listOf("Madinay Walay.mp3", "old/Tala Al Badru.mp3", "notes.txt").forEach {
        // parentFile is created first because "old/" does not exist yet; the files stay empty,
        // since the shadow player never reads their contents.
        File(folder, it).apply { parentFile!!.mkdirs() }.writeText("")
        // Registers each path with ShadowMediaPlayer so that a player given that path can prepare
        // it, here with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(File(folder, it).path), ShadowMediaPlayer.MediaInfo(1000, 0))
    }

    @Test
    fun listsTheMp3sUnderNaatAudioSearchesAndPlaysThem() {
        downloaded()
        val screen = Robolectric.buildActivity(DownloadScreen::class.java).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_musicListDownload)!!
        val titles = rows.titles(R.id.tv_downloadSongTitle)
        // Two titles from three files: the nested mp3 is found, notes.txt is left out, and ".mp3"
        // is dropped from the names. A set is compared because the order of the listing is not
        // fixed.
        assertEquals(setOf("Madinay Walay", "Tala Al Badru"), titles.toSet())
        rows.row(1).performClick()
        // The query is the upper-cased title, so the filter is expected to ignore case.
        screen.findViewById<EditText>(R.id.et_downloadSearchList)!!.setText(titles[1].uppercase())
        assertEquals(listOf(titles[1]), rows.titles(R.id.tv_downloadSongTitle))

        // Back from another screen, a tap on the shorter list plays the row it shows.
        getInstrumentation().callActivityOnPause(screen)
        getInstrumentation().callActivityOnResume(screen)
        val bar = screen.findViewById<JcPlayerView>(R.id.jcplayerDownload)!!
        // Row 0 of the filtered list is titles[1], so the tap must play the shown item and not the
        // item at index 0 of the full list.
        rows.row(0).performClick()
        idleUntil { bar.isPlaying }
        assertEquals(titles[1], bar.currentAudio!!.title)
        assertEquals(View.VISIBLE, bar.visibility)
        // The tapped row's own icon changes to the pause drawable while the bar plays.
        assertEquals(R.drawable.pause_circle, rows.row(0).backgroundOf(R.id.iv_downloadPausePlay))
    }

    @Test
    fun listsTheFilesOnceStorageIsGranted() {
        downloaded()
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val screen = Robolectric.buildActivity(DownloadScreen::class.java).setup().get()
        // Captures the request the screen made when it found storage denied, so its code and
        // permissions can be sent back with a grant.
        val asked = shadowOf(screen).lastRequestedPermission
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        // After the grant the listing runs: 2 rows, because notes.txt is skipped.
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rv_musicListDownload)!!.adapter!!.itemCount)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_noDownloadData)!!.visibility)
    }

    @Test
    fun withNothingDownloadedSaysSo() {
        // Nothing is staged here, so the folder holds no mp3s.
        val screen = Robolectric.buildActivity(DownloadScreen::class.java).setup().get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_noDownloadData)!!.visibility)
        // With nothing to list, the search bar is hidden as well as the list being shown empty.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_searchDownload)!!.visibility)
    }
}
