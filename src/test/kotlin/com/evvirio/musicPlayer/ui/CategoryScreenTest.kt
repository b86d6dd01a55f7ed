/*
 * Each test starts from cleared static state and a running server, then opens CategoryScreen the
 * way the category list does and checks what the user sees. The checks cover the sorted rows with
 * their heart and download icons, and searching. They also cover favourites saved through
 * SharedPref, and a download from permission request through progress polling to completion. The
 * last test covers the error and no-connection messages. Rows are read through the layout helpers,
 * so each check sees drawn views, not just adapter data.
 */
package com.evvirio.musicPlayer.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.musicPlayer.ContentServer
import com.evvirio.musicPlayer.LegacyStorageRequest
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.idleUntil
import com.evvirio.musicPlayer.image
import com.evvirio.musicPlayer.newProcess
import com.evvirio.musicPlayer.openCategory
import com.evvirio.musicPlayer.playable
import com.evvirio.musicPlayer.row
import com.evvirio.musicPlayer.titles
import com.evvirio.musicPlayer.ui.categoryScreen.activity.CategoryScreen
import com.evvirio.musicPlayer.ui.categoryScreen.modelClass.FaviourtList
import com.evvirio.musicPlayer.utils.Constants
import com.evvirio.musicPlayer.utils.SharedPref
import com.evvirio.musicPlayer.utils.jcplayer.view.JcPlayerView
import com.example.jean.jcplayer.model.JcAudio
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LegacyStorageRequest::class])
class CategoryScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // newProcess must come first, so a player or Dexter request left by an earlier test does
        // not leak in.
        newProcess()
        ContentServer.start()
    }

    /**
     * Reads the favourites back as a FaviourtList, the way they are saved, and lists their titles
     * in stored order.
     */
    private fun favourites() = Gson().fromJson(SharedPref.getString(SharedPref.faviourtData, ""), FaviourtList::class.java).list.map { it.title }

    @Test
    fun listsTheItemsWithALinkSortedByTitleWithTheirFlags() {
        // The saved favourite's path is x rather than the server's link, yet its row shows the
        // filled heart, so the heart does not come from the path.
        SharedPref.setString(SharedPref.faviourtData, Gson().toJson(FaviourtList().apply { list.add(JcAudio.createFromURL("Ae Sabz Gumbad", "x")) }))
        // An empty file named after a title in NaatAudio is enough to mark that row as downloaded.
        File(Environment.getExternalStorageDirectory(), "NaatAudio/Madinay Walay.mp3").apply { parentFile!!.mkdirs() }.writeText("")
        val rows = openCategory().second
        assertEquals(listOf("Aaqa Ka Milad", "Ae Sabz Gumbad", "Madinay Walay"), rows.titles(R.id.tv_musicTitle))
        assertEquals(listOf(R.drawable.unselect_heart, R.drawable.select_heart, R.drawable.unselect_heart), (0..2).map { rows.row(it).image(R.id.iv_faviourt) })
        assertEquals(listOf(R.drawable.uncheck_download, R.drawable.uncheck_download, R.drawable.download), (0..2).map { rows.row(it).image(R.id.iv_download) })
    }

    @Test
    fun searchFiltersIgnoringCaseKeepsTheListWhenNothingMatchesAndRestoresWhenBlank() {
        val (screen, rows) = openCategory()
        val bar = screen.findViewById<JcPlayerView>(R.id.jcplayer)!!
        // All three rows get playable media, so any tap can play.
        playable(bar, 0, 1, 2)
        rows.row(1).performClick()
        val search = screen.findViewById<EditText>(R.id.et_searchList)
        // Upper case still matches, so the filter ignores case.
        search.setText("MADINAY")
        assertEquals(listOf("Madinay Walay"), rows.titles(R.id.tv_musicTitle))
        search.setText("zzz")
        // No match leaves the last filtered list in place and only shows the no-result text.
        assertEquals(screen.getString(R.string.str_no_result_found_txt), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Madinay Walay"), rows.titles(R.id.tv_musicTitle))
        // Back from another screen, a tap on the shorter list plays the row it shows.
        getInstrumentation().callActivityOnPause(screen)
        getInstrumentation().callActivityOnResume(screen)
        // Row 0 of the filtered list is Madinay Walay, and the tap plays that item, not row 0 of
        // the full list.
        rows.row(0).performClick()
        assertEquals("Madinay Walay", bar.currentAudio!!.title)
        // A blank query, even a single space, restores all three rows.
        search.setText(" ")
        assertEquals(3, rows.adapter!!.itemCount)
    }

    @Test
    fun theHeartAddsToAndRemovesFromTheSavedFavourites() {
        val rows = openCategory().second
        rows.row(0).findViewById<View>(R.id.iv_faviourt).performClick()
        rows.row(2).findViewById<View>(R.id.iv_faviourt).performClick()
        // Favourites are saved in tap order.
        assertEquals(listOf("Aaqa Ka Milad", "Madinay Walay"), favourites())
        assertEquals(R.drawable.select_heart, rows.row(0).image(R.id.iv_faviourt))
        rows.row(0).findViewById<View>(R.id.iv_faviourt).performClick()
        assertEquals(listOf("Madinay Walay"), favourites())
        assertEquals(R.drawable.unselect_heart, rows.row(0).image(R.id.iv_faviourt))
    }

    @Test
    fun aDownloadAsksForStorageSavesIntoNaatAudioAndItsCompletionMarksTheRow() {
        val (screen, rows) = openCategory()
        rows.row(1).findViewById<View>(R.id.iv_download).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        // Write is asked before read, and both come in one request.
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))

        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        // screen.refid holds the id that DownloadManager gave the request.
        val request = shadowOf(downloads.getRequest(screen.refid))
        assertTrue(request.uri.toString().endsWith("/audio/naat3.mp3"))
        // This destination relies on LegacyStorageRequest, which accepts NaatAudio as a public
        // folder.
        assertEquals(File(Environment.getExternalStorageDirectory(), "NaatAudio/Ae Sabz Gumbad.mp3").path, request.destination.path)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        request.totalSize = 5000000
        request.bytesSoFar = 2500000
        // 2,500,000 of 5,000,000 bytes is half, so the dialog's bar must reach 50.
        idleUntil { ShadowDialog.getLatestDialog().findViewById<ProgressBar>(R.id.pb_downloadPercentage).progress == 50 }

        // A failed download ends the polling and closes the dialog, and marks and counts nothing.
        Constants.adCount = 1
        val complete = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, screen.refid)
        request.status = DownloadManager.STATUS_FAILED
        // Waits until no thread is running CategoryScreen code. That shows the failed status has
        // ended the polling before the completion broadcast is sent.
        idleUntil { Thread.getAllStackTraces().keys.none { it.stackTrace.any { f -> f.className.startsWith(CategoryScreen::class.java.name) } } }
        screen.sendBroadcast(complete)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // No toast and adCount still at 1 show that a failed completion counts nothing.
        assertEquals(listOf(null, 1), listOf(ShadowToast.getTextOfLatestToast(), Constants.adCount))
        assertEquals(R.drawable.uncheck_download, rows.row(1).image(R.id.iv_download))

        request.status = DownloadManager.STATUS_SUCCESSFUL
        screen.sendBroadcast(complete)
        // The success raises adCount from 1 to 2 and marks the row.
        idleUntil { Constants.adCount == 2 }
        assertEquals(screen.getString(R.string.str_download_completed_txt), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.download, rows.row(1).image(R.id.iv_download))
        // The third completion loads the interstitial and starts the count again.
        screen.sendBroadcast(complete)
        // From 2, the next success wraps the count to 0.
        idleUntil { Constants.adCount == 0 }
    }

    @Test
    fun aServerErrorOrNoConnectionShowsAToast() {
        // Type 9 and category 99 make the server answer with an error message.
        val intent = Intent(app, CategoryScreen::class.java).putExtra(Constants.TYPEID, "9").putExtra(Constants.CATEGORYID, "99")
        val screen = Robolectric.buildActivity(CategoryScreen::class.java, intent).setup().get()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No category 99 in type 9", ShadowToast.getTextOfLatestToast())
        // Without an active network the screen makes no call and shows the connect text at once,
        // so no idle is needed before the check.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        Robolectric.buildActivity(CategoryScreen::class.java).setup()
        assertEquals(screen.getString(R.string.str_please_connect_to_internet_txt), ShadowToast.getTextOfLatestToast())
    }
}
