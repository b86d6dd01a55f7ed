/*
 * While in front, the screen redraws from BaseActivity's shared fields every second, and it seeks
 * the shared player when the user drags the bar. onCreate must assign seekBar_music before
 * onResume starts follow, because follow reads it with !!. onResume starts one follow chain and
 * onPause removes it, so a single chain runs at a time.
 */
package com.evvirio.musicPlayer.ui.playActivity.activity

import android.os.Bundle
import android.os.Message
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.ui.baseActivity.activity.BaseActivity

/**
 * The now-playing screen of the song list: the current song's name, times, seek bar and
 * play/pause, all on BaseActivity's shared player.
 */
class PlayScreen : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_screen)
        seekBar_music = findViewById(R.id.sb_playMusic)
        findViewById<AppCompatImageView>(R.id.iv_pause).setOnClickListener { play() }
        seekBar_music!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags seek. Progress set from code arrives with fromUser false, so it never
                // loops back into seekTo.
                if (fromUser) {
                    mMediaPlayer?.seekTo(progress)
                    // Keeping current_position in step makes the next follow tick show the dragged
                    // position.
                    current_position = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * Shows the playing song from the companion once a second while this screen is in front: the
     * song list's player thread keeps that state, and BaseActivity's handler moves the time label
     * and seek bar.
     */
    private val follow = object : Runnable {
        override fun run() {
            findViewById<AppCompatTextView>(R.id.song_name).text = songName
            findViewById<AppCompatTextView>(R.id.total_time).text = totalTime
            // max is the duration in milliseconds, the same unit seekTo takes. So a drag to the
            // middle of a 3000 ms song seeks to 1500.
            if (mMediaPlayer != null) seekBar_music!!.max = mMediaPlayer!!.duration
            // handleMessage is called directly, so the update runs now on this thread, with
            // current_position as the message's what.
            handler.handleMessage(Message.obtain(handler, current_position))
            handler.postDelayed(this, 1000)
        }
    }

    override fun onResume() {
        super.onResume()
        follow.run()
        findViewById<AppCompatImageView>(R.id.iv_pause)
            .setBackgroundResource(if (playin) R.drawable.pause_24dp else R.drawable.play_arrow_24dp)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(follow)
    }
}
