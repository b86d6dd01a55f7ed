/*
 * JcPlayerView calls this on its context, when the context implements it, after setDataSource
 * throws; nothing is prepared then.
 */
package com.evvirio.musicPlayer.utils.jcplayer.general.errors

import com.example.jean.jcplayer.model.JcAudio

interface OnInvalidPathListener {
    /**
     * Called instead of playing an item whose path the player cannot open.
     */
    fun onPathError(jcAudio: JcAudio)
}
