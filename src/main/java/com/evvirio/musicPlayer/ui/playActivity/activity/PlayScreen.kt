package com.evvirio.musicPlayer.ui.playActivity.activity

import android.os.Bundle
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
                if (fromUser) mMediaPlayer?.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        findViewById<AppCompatTextView>(R.id.song_name).text = songName
        findViewById<AppCompatTextView>(R.id.total_time).text = totalTime
        findViewById<AppCompatTextView>(R.id.current_time).text = createTimeLabel(current_position)
        if (mMediaPlayer != null) {
            seekBar_music!!.max = mMediaPlayer!!.duration
            seekBar_music!!.progress = current_position
        }
        findViewById<AppCompatImageView>(R.id.iv_pause)
            .setBackgroundResource(if (playin) R.drawable.pause_24dp else R.drawable.play_arrow_24dp)
    }
}
