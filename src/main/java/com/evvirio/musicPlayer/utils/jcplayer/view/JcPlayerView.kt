/*
 * All bars share the companion's player, current item, paused flag and owner; each instance adds
 * only its own playlist and buttons. playAudio resets and reuses the one MediaPlayer and prepares
 * it asynchronously. On prepare the player starts, reports, and begins the one-second ticker,
 * which stops itself once playback stops. report reaches a screen only through owner's context,
 * and only when the current item sits in owner's playlist. Items are found with indexOf, and
 * JcAudio keeps Object's identity equals, so only the same JcAudio object counts, not an equal
 * copy.
 */
package com.evvirio.musicPlayer.utils.jcplayer.view

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.utils.jcplayer.JcPlayerManagerListener
import com.evvirio.musicPlayer.utils.jcplayer.general.JcStatus
import com.evvirio.musicPlayer.utils.jcplayer.general.errors.OnInvalidPathListener
import com.example.jean.jcplayer.model.JcAudio

/**
 * The mini player bar: the current title, previous, play/pause and next. Every bar of the app drives
 * one MediaPlayer, so a screen opened while audio plays finds the same state. The screen holding
 * the bar that played the current item (its context) gets the callbacks, with the item's index in
 * that bar's playlist.
 */
class JcPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Null until initPlaylist is called; after that, previous, next and report all search it.
     */
    var myPlaylist: List<JcAudio>? = null

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    val isPaused: Boolean
        get() = paused

    val currentAudio: JcAudio?
        get() = audio

    private val btnPlayPause: AppCompatImageView

    init {
        orientation = HORIZONTAL
        View.inflate(context, R.layout.view_jcplayer, this)
        btnPlayPause = findViewById(R.id.btnPlayPause)!!
        // A bar that has played nothing, or whose item is still preparing, is neither playing nor
        // paused. So a tap on it does nothing.
        btnPlayPause.setOnClickListener { if (isPlaying) pause() else resume() }
        findViewById<View>(R.id.btnPrev).setOnClickListener { skip(-1) }
        findViewById<View>(R.id.btnNext).setOnClickListener { next() }
    }

    /**
     * Keeps the list itself, not a copy: the screens' adapters draw the same list.
     */
    fun initPlaylist(playlist: List<JcAudio>) {
        myPlaylist = playlist
    }

    fun playAudio(jcAudio: JcAudio) {
        // Reported before owner and audio change, so the previous owner hears about the item it
        // was playing.
        report { listener, status -> listener.onPlaying(status) }
        owner = this
        audio = jcAudio
        paused = false
        findViewById<AppCompatTextView>(R.id.txtCurrentMusic).text = jcAudio.title
        showPauseButton()
        val mediaPlayer = player ?: MediaPlayer().also { player = it }
        // reset returns the shared player to its idle state, which setDataSource needs once the
        // player has played before.
        mediaPlayer.reset()
        try {
            mediaPlayer.setDataSource(jcAudio.path)
        } catch (e: Exception) {
            showPlayButton()
            (context as? OnInvalidPathListener)?.onPathError(jcAudio)
            return
        }
        mediaPlayer.setOnPreparedListener {
            it.start()
            report { listener, status -> listener.onPreparedAudio(status) }
            tick()
        }
        mediaPlayer.setOnCompletionListener {
            listener()?.onCompletedAudio()
            report { listener, status -> listener.onStopped(status) }
        }
        // Returning true marks the error as handled, so MediaPlayer skips the completion listener.
        mediaPlayer.setOnErrorListener { _, what, extra ->
            listener()?.onJcpError(IllegalStateException("MediaPlayer error $what, $extra"))
            true
        }
        mediaPlayer.prepareAsync()
    }

    /**
     * Plays the item after the current one in this bar's playlist; after the last, nothing.
     */
    fun next() {
        skip(1)
    }

    fun showPlayButton() {
        btnPlayPause.setImageResource(R.drawable.play_circle)
    }

    fun showPauseButton() {
        btnPlayPause.setImageResource(R.drawable.pause_circle)
    }

    private fun skip(step: Int) {
        val list = myPlaylist ?: return
        // Example: with three items and the current one at index 2, next computes 3 and stops. For
        // an item not in this list indexOf gives -1, so next plays item 0 and previous does
        // nothing.
        val index = list.indexOf(audio) + step
        if (index in list.indices) playAudio(list[index])
    }

    private fun pause() {
        player?.pause()
        paused = true
        showPlayButton()
        report { listener, status -> listener.onPaused(status) }
    }

    private fun resume() {
        // Only a paused item resumes. This check is also what keeps a tap from starting an item
        // that never played.
        if (!paused) return
        player?.start()
        paused = false
        showPauseButton()
        report { listener, status -> listener.onContinueAudio(status) }
        tick()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A closed screen gets no more callbacks; the audio plays on.
        if (owner == this) owner = null
    }

    companion object {
        /**
         * These fields are shared by every bar. newProcess in the tests clears player and audio by
         * these exact names, so renaming them breaks it.
         */
        private var player: MediaPlayer? = null
        private var audio: JcAudio? = null
        private var paused = false
        private var owner: JcPlayerView? = null
        private val handler by lazy { Handler(Looper.getMainLooper()) }

        private val ticker: Runnable = Runnable {
            if (player?.isPlaying == true) {
                report { listener, status -> listener.onTimeChanged(status) }
                tick()
            }
        }

        private fun tick() {
            // Removing the ticker first keeps a single pending tick when pause, resume and prepare
            // overlap.
            handler.removeCallbacks(ticker)
            handler.postDelayed(ticker, 1000)
        }

        private fun listener() = owner?.context as? JcPlayerManagerListener

        private fun report(call: (JcPlayerManagerListener, JcStatus) -> Unit) {
            val listener = listener() ?: return
            val index = owner?.myPlaylist?.indexOf(audio) ?: -1
            if (index >= 0) call(listener, JcStatus(index.toLong()))
        }
    }
}
