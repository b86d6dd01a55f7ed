/*
 * Keeps one MediaPlayer and the playlist in companion state, so every activity that extends this
 * class controls the same playback. initPlayer builds and prepares a player for a playlist index
 * and wires completion to move on to the next song. It also starts a background thread that posts
 * the position to handler once a second, and handler then moves the seek bars and the current-time
 * label on the main thread. play and pause toggle the player and swap the play/pause icons, while
 * createTimeLabel turns milliseconds into m:ss text.
 */
package com.evvirio.musicPlayer.ui.baseActivity.activity

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.ui.songListActivity.model.SongList

open class BaseActivity : AppCompatActivity() {
    /**
     * When non-null, this bar receives every position update alongside sb_recent.
     */
    var seekBar_music: SeekBar? = null
    /**
     * These are companion fields, so the player, playlist and index outlive any single activity
     * and are shared by all subclasses.
     */
    companion object {
        var mMediaPlayer: MediaPlayer? = null
        var current_position: Int = 0
        var songList = arrayListOf<SongList>()
        var songName: String = ""
        var index: Int = 0
        var playin: Boolean = false
        var cTime: String = ""
        var totalTime: String = ""
        var timeLabel: String? = ""
        var min: Int = 0
        var sec: Int = 0
    }

    /**
     * Handler() binds to the looper of the thread that constructs the activity, so the background
     * position thread can hand updates to the view code here.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.what carries the playback position in milliseconds, as sent by the thread in
            // initPlayer.
            BaseActivity.current_position = msg.what
            if (seekBar_music != null) seekBar_music?.progress = current_position

            // update progress

            if (findViewById<View>(R.id.sb_recent) != null) {
                val sb_music = findViewById<SeekBar>(R.id.sb_recent)
                sb_music.progress = current_position
            }

            // current time

            cTime = createTimeLabel(current_position).toString()
            if (findViewById<View>(R.id.current_time) != null) {
                val durationlabel = findViewById<AppCompatTextView>(R.id.current_time)
                durationlabel.text = cTime
            }
        }
    }

    /**
     * play song, or pause it when it is already playing
     */
    fun play() {
        // When a player exists but is idle, it is resumed; in every other case pause() runs, which
        // does nothing when the player is null or already paused.
        if (mMediaPlayer != null && !mMediaPlayer!!.isPlaying) {
            playin = true
            if (mMediaPlayer != null) mMediaPlayer!!.start()
            if (findViewById<AppCompatImageView>(R.id.iv_pause) != null) findViewById<AppCompatImageView>(R.id.iv_pause)!!.setBackgroundResource(R.drawable.pause_24dp)
            if (findViewById<AppCompatImageView>(R.id.iv_pauseList) != null) findViewById<AppCompatImageView>(R.id.iv_pauseList)!!.setBackgroundResource(R.drawable.pause_24dp)
            return
        }
        pause()
    }


    /**
     * pause song
     */

    fun pause() {
        // The safe call makes a null player count as not playing, so the method is a no-op then.
        if (mMediaPlayer?.isPlaying == true) {
            playin = false
            if (mMediaPlayer != null) mMediaPlayer!!.pause()
            if (findViewById<AppCompatImageView>(R.id.iv_pause) != null) findViewById<AppCompatImageView>(R.id.iv_pause)!!.setBackgroundResource(R.drawable.play_arrow_24dp)
            if (findViewById<AppCompatImageView>(R.id.iv_pauseList) != null) findViewById<AppCompatImageView>(R.id.iv_pauseList)!!.setBackgroundResource(R.drawable.play_arrow_24dp)
        }
    }

    /**
     * initialize player to play song and update all progress

     * @param position
     */
    fun initPlayer(position: Int) {
        // This is set before the player exists, so playin is already true while preparation is
        // still running.
        playin = true
        index = position

        // Only a playing player is reset here; a new MediaPlayer replaces it either way, and the
        // old one's position thread then releases it.
        if (mMediaPlayer != null && mMediaPlayer!!.isPlaying)
            mMediaPlayer!!.reset()

        // position must be a valid index into songList, or get throws IndexOutOfBoundsException
        // before any player is created.
        songName = songList.get(position).name

        mMediaPlayer = MediaPlayer()
        mMediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)

        mMediaPlayer!!.setDataSource(songList.get(position).songUrl)
        // prepare() is synchronous and blocks the calling thread until the data source is ready or
        // throws.
        mMediaPlayer!!.prepare()

        //music name
        if (findViewById<View>(R.id.tv_songName) != null) {
            val txSname = findViewById<AppCompatTextView>(R.id.tv_songName)
            txSname.text = songName
        }

        if (findViewById<View>(R.id.song_name) != null) {
            val song_tv = findViewById<AppCompatTextView>(R.id.song_name)
            song_tv.text = songName
        }

        // This sets the total-time label and both seek bars' max to the duration in milliseconds,
        // then starts playback and shows the pause icons.
        mMediaPlayer!!.setOnPreparedListener { player ->
            totalTime = createTimeLabel(mMediaPlayer!!.duration).toString()
            if (findViewById<View>(R.id.total_time) != null) {
                val txTotalTime = findViewById<AppCompatTextView>(R.id.total_time)
                txTotalTime.text = totalTime
            }

            if (findViewById<View>(R.id.sb_playMusic) != null) {
                val sb_music = findViewById<SeekBar>(R.id.sb_playMusic)
                sb_music.max = mMediaPlayer!!.duration
            }
            if (findViewById<View>(R.id.sb_recent) != null) {
                val sb_music = findViewById<SeekBar>(R.id.sb_recent)
                sb_music.max = mMediaPlayer!!.duration
            }
            mMediaPlayer!!.start()

            if (findViewById<AppCompatImageView>(R.id.iv_pause) != null) {
                findViewById<AppCompatImageView>(R.id.iv_pause)!!.setBackgroundResource(R.drawable.pause_24dp)
            }

            if (findViewById<AppCompatImageView>(R.id.iv_pauseList) != null) {
                findViewById<AppCompatImageView>(R.id.iv_pauseList)!!.setBackgroundResource(R.drawable.pause_24dp)
            }
        }

        mMediaPlayer!!.setOnCompletionListener { player ->
            if (index == songList.size - 1) {
                index = 0
            } else {
                index += 1
            }
            initPlayer(index)
        }

        // reports the playback position to the handler once a second while playing
        val player = mMediaPlayer!!
        Thread(Runnable {
            // The loop ends when another player replaces this one, which is then released.
            while (mMediaPlayer == player) {
                try {
                    if (player.isPlaying) {
                        val msg = Message()
                        msg.what = player.currentPosition
                        handler.sendMessage(msg)
                        Thread.sleep(1000)
                    }

                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            // The release happens only after the loop exits, meaning after mMediaPlayer points at
            // a different object.
            player.release()
        }).start()

    }

    /**
     * create a m:ss time label from a duration in milliseconds
     */
    fun createTimeLabel(duration: Int): String? {
        timeLabel = ""
        // Integer division truncates, so 59999 ms becomes 59 s and is shown as "0:59".
        val time_in_seconds = duration / 1000
        // Minutes are not wrapped into hours, so 3600000 ms gives "60:00".
        min = time_in_seconds / 60
        sec = time_in_seconds % 60
        timeLabel += min.toString() + ":"
        // Seconds are padded to two digits, so 125000 ms becomes 2 min and 5 s, shown as "2:05".
        if (sec < 10)
            timeLabel += "0"
        timeLabel += sec
        // The result is also left in the shared timeLabel, min and sec fields, and the next call
        // overwrites them.
        return timeLabel
    }

}
