/*
 * JcPlayerView finds the listener by casting the owning bar's context, so the Activity itself
 * implements this. Every status carries an index in that bar's playlist.
 */
package com.evvirio.musicPlayer.utils.jcplayer

import com.evvirio.musicPlayer.utils.jcplayer.general.JcStatus

/**
 * Playback callbacks, delivered to the screen whose bar played the current item.
 */
interface JcPlayerManagerListener {
    /** Another item is asked to play: the status is that of the one played until now. */
    fun onPlaying(status: JcStatus)

    /** The item is ready and has started. */
    fun onPreparedAudio(status: JcStatus)

    /**
     * Sent after a pause, with the index of the paused item.
     */
    fun onPaused(status: JcStatus)

    /** Playback resumed after a pause. */
    fun onContinueAudio(status: JcStatus)

    /** Called every second while playing. */
    fun onTimeChanged(status: JcStatus)

    /** The item played to its end; onStopped follows. */
    fun onCompletedAudio()

    /** The item ended and the player stopped; the screen may go on to the next item. */
    fun onStopped(status: JcStatus)

    /**
     * Gets a MediaPlayer error wrapped in IllegalStateException, naming its what and extra codes.
     * No completion callbacks follow it.
     */
    fun onJcpError(throwable: Throwable)
}
