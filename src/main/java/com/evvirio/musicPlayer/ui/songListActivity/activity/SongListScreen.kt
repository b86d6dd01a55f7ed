/*
 * Shows the song list and a mini player bar, and drives playback through shared state that this
 * class uses but does not declare: index, songList, playin, mMediaPlayer, songName and
 * current_position. onCreate fills songList with three sample entries only when it is empty. It
 * then builds the RecyclerView with a SongListAdapter whose click callback passes the tapped row
 * to initPlayer, and wires prev/next buttons that move index with wrap-around. The seek bar
 * forwards only user drags to the player. Each time the screen resumes, onResume refreshes the
 * bar's title, seek range, position and play/pause icon from that shared state.
 */
package com.evvirio.musicPlayer.ui.songListActivity.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.braintest.ui.utils.MyClickListener
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.ui.baseActivity.activity.BaseActivity
import com.evvirio.musicPlayer.ui.playActivity.activity.PlayScreen
import com.evvirio.musicPlayer.ui.songListActivity.adapter.SongListAdapter
import com.evvirio.musicPlayer.ui.songListActivity.model.SongList

class SongListScreen : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_list_screen)

        findViewById<AppCompatImageView>(R.id.iv_prevList).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Wraps backwards, so with three songs index 0 becomes 2; any other index steps
                // down by one before initPlayer is called.
                if (index == 0) {
                    index = songList.size - 1
                } else {
                    index -= 1
                }
                initPlayer(index)
            }
        })
        findViewById<AppCompatImageView>(R.id.iv_pauseList).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // This handler does not swap the icon; onResume is the only place here that picks
                // it from playin.
                play()
            }
        })
        findViewById<AppCompatImageView>(R.id.iv_nextList).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Wraps forwards, so with three songs index 2 becomes 0; any other index steps up
                // by one.
                if (index == songList.size - 1) {
                    index = 0
                } else {
                    index += 1
                }
                initPlayer(index)
            }
        })
        val rv: RecyclerView = findViewById<RecyclerView>(R.id.rv_songs)
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)


        // Opens PlayScreen with a bare intent and no extras.
        findViewById<LinearLayout>(R.id.ll_runneingSong).setOnClickListener {
            var intent = Intent(this@SongListScreen, PlayScreen::class.java)
            startActivity(intent)
        }
        // Seeding happens only on an empty list, so recreating the activity does not append the
        // three sample tracks again.
        if (songList.isEmpty()) {
            songList.add(
                SongList(
                    "Song1",
                    "http://commondatastorage.googleapis.com/codeskulptor-demos/DDR_assets/Kangaroo_MusiQue_-_The_Neverwritten_Role_Playing_Game.mp3"
                )
            )
            songList.add(
                SongList(
                    "Song2",
                    "http://commondatastorage.googleapis.com/codeskulptor-demos/DDR_assets/Sevish_-__nbsp_.mp3"
                )
            )
            songList.add(
                SongList(
                    "Song3",
                    "http://codeskulptor-demos.commondatastorage.googleapis.com/GalaxyInvaders/theme_01.mp3"
                )
            )
        }

        // This only ever shows the bar; nothing here hides it when playin is false.
        if (playin) {
            findViewById<LinearLayout>(R.id.ll_runneingSong).visibility = View.VISIBLE
        }

        // Both recognised click kinds do the same work: show the bar, set its title from the
        // tapped row and call initPlayer with that position. Any other clickOn value is ignored.
        var listener: MyClickListener = object : MyClickListener {
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                if (clickOn == "playPause") {
                    findViewById<LinearLayout>(R.id.ll_runneingSong).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_songName).text =
                        songList.get(position).name
                    initPlayer(position)
                } else if (clickOn == "itemView") {
                    findViewById<LinearLayout>(R.id.ll_runneingSong).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_songName).text =
                        songList.get(position).name

                    initPlayer(position)
                }
            }

        }
        val mAdapter = SongListAdapter(songList, listener)
        rv.adapter = mAdapter

        findViewById<SeekBar>(R.id.sb_recent).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek. Programmatic progress changes, like the one in onResume,
                // report fromUser false, so they never feed back into seekTo.
                if (fromUser) {
                    mMediaPlayer?.seekTo(progress)
                    findViewById<SeekBar>(R.id.sb_recent).progress = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
    }

    override fun onResume() {
        super.onResume()
        findViewById<AppCompatTextView>(R.id.tv_songName).text = songName

        if (mMediaPlayer != null) {
            // The seek range is set to the player's duration, so bar progress and seekTo use the
            // same scale.
            findViewById<SeekBar>(R.id.sb_recent).max = mMediaPlayer!!.duration
            findViewById<SeekBar>(R.id.sb_recent).progress = current_position
        }
        // Picks the pause icon while playing and the play icon otherwise.
        if (playin) {
            findViewById<AppCompatImageView>(R.id.iv_pauseList).setBackgroundResource(R.drawable.pause_24dp)

        } else {
            findViewById<AppCompatImageView>(R.id.iv_pauseList).setBackgroundResource(R.drawable.play_arrow_24dp)

        }

    }


}
