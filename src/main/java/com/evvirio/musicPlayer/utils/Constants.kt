/*
 * Holds intent extra key strings and app-wide mutable state in a companion object: a progress bar,
 * an ad counter and three adapter references that any class can set or read.
 */
package com.evvirio.musicPlayer.utils

import android.widget.ProgressBar
import com.evvirio.musicPlayer.ui.categoryScreen.adapter.MusicAdapter
import com.evvirio.musicPlayer.ui.downloadScreen.adapter.DownloadAdapter
import com.evvirio.musicPlayer.ui.favioutScreen.adapter.FaviourtAudioAdapter

class Constants {
    companion object{
        val NAME = "NAME"
        val TYPEID = "TYPEID"
        val CATEGORYID = "CATEGORYID"
        var progressdow: ProgressBar? = null
        var adCount = 0
        var downloadAdapter: DownloadAdapter? = null
        var musicAdpter: MusicAdapter? = null
        var faviourtAdapter: FaviourtAudioAdapter? = null

    }
}
