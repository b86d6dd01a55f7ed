package com.evvirio.musicPlayer.ui

import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.musicPlayer.ContentServer
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.image
import com.evvirio.musicPlayer.newProcess
import com.evvirio.musicPlayer.openCategory
import com.evvirio.musicPlayer.row
import com.evvirio.musicPlayer.titles
import com.evvirio.musicPlayer.ui.categoryScreen.modelClass.FaviourtList
import com.evvirio.musicPlayer.ui.favioutScreen.activitiy.faviourtSCreen
import com.evvirio.musicPlayer.utils.SharedPref
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaviourtScreenTest {
    @Test
    fun listsWhatTheHeartSavedAndItsHeartRemovesThemUntilNoneAreLeft() {
        newProcess()
        ContentServer.start()
        val category = openCategory().second
        listOf(0, 2).forEach { category.row(it).findViewById<View>(R.id.iv_faviourt).performClick() }
        File(Environment.getExternalStorageDirectory(), "NaatAudio/Madinay Walay.mp3").apply { parentFile!!.mkdirs() }.writeText("")

        val screen = Robolectric.buildActivity(faviourtSCreen::class.java).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_musicListFaviourt)!!
        assertEquals(listOf("Aaqa Ka Milad", "Madinay Walay"), rows.titles(R.id.tv_faviourtSongTitle))
        assertEquals(listOf(R.drawable.uncheck_download, R.drawable.download), (0..1).map { rows.row(it).image(R.id.iv_downloadFromFaviourt) })

        rows.row(0).findViewById<View>(R.id.iv_faviourtFromFaviourt).performClick()
        assertEquals(listOf("Madinay Walay"), rows.titles(R.id.tv_faviourtSongTitle))
        assertEquals(listOf("Madinay Walay"), saved())
        rows.row(0).findViewById<View>(R.id.iv_faviourtFromFaviourt).performClick()
        assertEquals(emptyList<String>(), saved())
        assertEquals(0, rows.adapter!!.itemCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_noFaviourtData)!!.visibility)
    }

    private fun saved() = Gson().fromJson(SharedPref.getString(SharedPref.faviourtData, ""), FaviourtList::class.java).list.map { it.title }
}
