/*
 * Robolectric tests for the favourites screen, whose list is stored as Gson JSON of a FaviourtList
 * under SharedPref.faviourtData. The first test fills that list by tapping hearts on the category
 * screen, then removes items from a filtered view until the list is empty. The second seeds the
 * JSON directly, then follows a download through the permission request, DownloadManager and the
 * completion broadcast. saved() reads the stored list back so each test can check what was
 * persisted as well as what is shown.
 */
package com.evvirio.musicPlayer.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.musicPlayer.ContentServer
import com.evvirio.musicPlayer.LegacyStorageRequest
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.image
import com.evvirio.musicPlayer.newProcess
import com.evvirio.musicPlayer.openCategory
import com.evvirio.musicPlayer.row
import com.evvirio.musicPlayer.titles
import com.evvirio.musicPlayer.ui.categoryScreen.modelClass.FaviourtList
import com.evvirio.musicPlayer.ui.favioutScreen.activitiy.faviourtSCreen
import com.evvirio.musicPlayer.utils.SharedPref
import com.example.jean.jcplayer.model.JcAudio
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FaviourtScreenTest {
    @Test
    fun listsWhatTheHeartSavedAndItsHeartRemovesThemUntilNoneAreLeft() {
        newProcess()
        ContentServer.start()
        val category = openCategory().second
        // Hearting rows 0 and 2 of the category list saves exactly those two items as favourites.
        listOf(0, 2).forEach { category.row(it).findViewById<View>(R.id.iv_faviourt).performClick() }
        // Writing this file makes "Madinay Walay" count as already downloaded, which the icon
        // check below relies on.
        File(Environment.getExternalStorageDirectory(), "NaatAudio/Madinay Walay.mp3").apply { parentFile!!.mkdirs() }.writeText("")

        val screen = Robolectric.buildActivity(faviourtSCreen::class.java).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_musicListFaviourt)!!
        assertEquals(listOf("Aaqa Ka Milad", "Madinay Walay"), rows.titles(R.id.tv_faviourtSongTitle))
        // The downloaded item shows R.drawable.download and the other shows uncheck_download, so
        // the file written above decides each row's icon.
        assertEquals(listOf(R.drawable.uncheck_download, R.drawable.download), (0..1).map { rows.row(it).image(R.id.iv_downloadFromFaviourt) })

        // Unfavoured from a search's shorter list, the item itself goes, and a tap after that works.
        rows.row(1).performClick()
        screen.findViewById<EditText>(R.id.et_faviourtSearchList)!!.setText("MADINAY")
        // Row 0 of the filtered list is "Madinay Walay", so its heart must remove that item even
        // though its index in the full list is 1.
        rows.row(0).findViewById<View>(R.id.iv_faviourtFromFaviourt).performClick()
        // The remaining item shows even though the search text still reads "MADINAY", so removing
        // an item shows the whole remaining list again.
        assertEquals(listOf("Aaqa Ka Milad"), rows.titles(R.id.tv_faviourtSongTitle))
        assertEquals(listOf("Aaqa Ka Milad"), saved())
        rows.row(0).performClick()
        rows.row(0).findViewById<View>(R.id.iv_faviourtFromFaviourt).performClick()
        // Both the stored list and the adapter end empty, and the empty-state label appears.
        assertEquals(emptyList<String>(), saved())
        assertEquals(0, rows.adapter!!.itemCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_noFaviourtData)!!.visibility)
    }

    @Test
    @Config(shadows = [LegacyStorageRequest::class])
    fun aDownloadMarksTheItemItStartedOnlyOnceItSucceeds() {
        newProcess()
        // Seeds two favourites straight into preferences, each with a localhost URL, so no server
        // is needed.
        SharedPref.setString(SharedPref.faviourtData, Gson().toJson(FaviourtList().apply {
            listOf("Aaqa Ka Milad", "Madinay Walay").forEach { list.add(JcAudio.createFromURL(it, "http://localhost/$it.mp3")) }
        }))
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(faviourtSCreen::class.java).setup()
        val screen = controller.get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_musicListFaviourt)!!
        rows.row(0).findViewById<View>(R.id.iv_downloadFromFaviourt).performClick()
        // The download tap asks for storage; this captures that request so it can be answered by
        // hand.
        val asked = shadowOf(screen).lastRequestedPermission
        // A request that is interrupted answers with nothing.
        screen.onRequestPermissionsResult(asked.requestCode, emptyArray(), IntArray(0))
        assertEquals(screen.getString(R.string.str_permission_denied_txt), ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        // Sending the same request code back with both permissions granted starts the download
        // that row 0 asked for.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))

        val search = screen.findViewById<EditText>(R.id.et_faviourtSearchList)!!
        // The filter is changed after the download starts, so the completion must find its item by
        // what was started and not by row position.
        search.setText("MADINAY")
        // screen.refid holds the id of the enqueued download; the shadow request is fetched so
        // that its status can be set before each broadcast.
        val request = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(screen.refid))
        val complete = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, screen.refid)
        request.status = DownloadManager.STATUS_FAILED
        screen.sendBroadcast(complete)
        // The receiver runs on the main looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle()
        // A failed download shows the same string as a denied permission, and nothing is marked
        // yet.
        assertEquals(screen.getString(R.string.str_permission_denied_txt), ShadowToast.getTextOfLatestToast())
        request.status = DownloadManager.STATUS_SUCCESSFUL
        screen.sendBroadcast(complete)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(screen.getString(R.string.str_download_completed_txt), ShadowToast.getTextOfLatestToast())
        search.setText("")
        // With the filter cleared, row 0 ("Aaqa Ka Milad"), the item whose download was started,
        // carries the downloaded icon, not the row shown at position 0 during the search.
        assertEquals(listOf(R.drawable.download, R.drawable.uncheck_download), (0..1).map { rows.row(it).image(R.id.iv_downloadFromFaviourt) })

        controller.destroy()
        // Destroying the activity must unregister onCompleteDownload; this checks the receiver is
        // no longer in the application's registered list.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver === screen.onCompleteDownload })
    }

    /**
     * Parses the stored JSON and keeps only the titles, matching what the tests compare.
     */
    private fun saved() = Gson().fromJson(SharedPref.getString(SharedPref.faviourtData, ""), FaviourtList::class.java).list.map { it.title }
}
