/*
 * Chosen by JcAudio's two factory methods; JcPlayerView opens both kinds the same way.
 */
package com.evvirio.musicPlayer.utils.jcplayer.general

/**
 * Where a JcAudio plays from: a URL on the server, or a file on the device.
 */
enum class Origin {
    URL, FILE_PATH
}
