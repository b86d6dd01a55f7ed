/*
 * Robolectric tests for the home screen, which loads its categories from the local ContentServer
 * and starts the other screens. startActivity calls are queued in the shadow application, and
 * nextStartedActivity takes them one at a time, so the assertions must read them in the order the
 * screen started them. The second test removes the active network to check the offline toast.
 */
package com.evvirio.musicPlayer.ui

import android.net.ConnectivityManager
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.evvirio.musicPlayer.ContentServer
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.idleUntil
import com.evvirio.musicPlayer.newProcess
import com.evvirio.musicPlayer.ui.categoryScreen.activity.CategoryScreen
import com.evvirio.musicPlayer.ui.favioutScreen.activitiy.faviourtSCreen
import com.evvirio.musicPlayer.ui.homeScreen.activity.HomeScreen
import com.evvirio.musicPlayer.ui.songListActivity.activity.SongListScreen
import com.evvirio.musicPlayer.utils.Constants
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @Before
    fun setUp() = newProcess()

    @Test
    fun listsTheServersCategoriesAndOpensEachScreen() {
        ContentServer.start()
        val home = Robolectric.buildActivity(HomeScreen::class.java).setup().get()
        val app = shadowOf(home.application)
        val list = home.findViewById<ListView>(R.id.lv_categories)
        // The categories arrive asynchronously, so the test waits until the ListView has an
        // adapter.
        idleUntil { list.adapter != null }
        // The first activity started is Dexter's permission activity, and it is taken off the
        // queue here before the category intent is read.
        assertEquals(DexterActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertEquals(listOf("Urdu Naat", "Arabic Naat", "Hamd Sharif"), (0 until list.count).map { list.getItemAtPosition(it) })

        list.performItemClick(null, 0, 0)
        val intent = app.nextStartedActivity
        // Tapping position 0 passes that category's type and category ids as string extras, which
        // CategoryScreen reads.
        assertEquals("1", intent.getStringExtra(Constants.TYPEID))
        assertEquals("11", intent.getStringExtra(Constants.CATEGORYID))
        // The captured intent is replayed into CategoryScreen, which then loads its own rows from
        // the server.
        val category = Robolectric.buildActivity(CategoryScreen::class.java, intent).setup().get()
        val rows = category.findViewById<RecyclerView>(R.id.rv_musicList)
        idleUntil { rows.adapter != null }
        assertEquals(3, rows.adapter!!.itemCount)

        home.findViewById<View>(R.id.btn_faviourtScreen).performClick()
        assertEquals(faviourtSCreen::class.java.name, app.nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.btn_songListScreen).performClick()
        assertEquals(SongListScreen::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutAConnectionSaysSo() {
        val context = RuntimeEnvironment.getApplication()
        // With a null active network the screen decides it is offline while it is being set up.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Robolectric.buildActivity(HomeScreen::class.java).setup()
        assertEquals(context.getString(R.string.str_please_connect_to_internet_txt), ShadowToast.getTextOfLatestToast())
    }
}
