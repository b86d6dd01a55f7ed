/*
 * Pairs a song name with its URL, and both can be changed after construction.
 */
package com.evvirio.musicPlayer.ui.songListActivity.model

class SongList {
    var name : String
    var songUrl  : String

    constructor(name: String, songUrl: String) {
        this.name = name
        this.songUrl = songUrl
    }
}
