/*
 * Holds a mutable list of JcAudio songs that starts out empty.
 */
package com.evvirio.musicPlayer.ui.categoryScreen.modelClass

import com.example.jean.jcplayer.model.JcAudio

import java.util.ArrayList

class FaviourtList {
    var list:ArrayList<JcAudio> = ArrayList()
}
