package com.evvirio.musicPlayer.utils.jcplayer.general

/**
 * What the player reports with its callbacks: currentPosition is the index of the playing item in
 * the playlist of the bar that played it.
 */
class JcStatus(val currentPosition: Long)
