/*
 * Binds the song list to a RecyclerView, with one inflated item_song_raw row per entry that shows
 * the song's title. A tap on the row reports "itemView" and a tap on its iv_playPause icon reports
 * "playPause" through MyClickListener. Both reports carry the bound position, and the caller
 * decides what each one means.
 */
package com.evvirio.musicPlayer.ui.songListActivity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.braintest.ui.utils.MyClickListener
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.ui.songListActivity.model.SongList

class SongListAdapter(var songList: List<SongList>, var mItemClickListener: MyClickListener) :
    RecyclerView.Adapter<SongListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_song_raw, parent, false)

        return ViewHolder(view)
    }


    /**
     * getItemCount and onBindViewHolder both read songList, so the row count and the row contents
     * come from the same list.
     */
    override fun getItemCount(): Int {
        return songList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Marking the holder not recyclable keeps it from being reused for another position, so
        // the listeners below stay paired with the position they captured.
        holder.setIsRecyclable(false)
        holder.bindItems(songList[position])
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // position is the value captured when the row was bound, not looked up again at
                // click time.
                mItemClickListener.onItemClicked(holder.itemView, position, "itemView");
            }

        })
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_playPause)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Passes the icon view rather than the row, so the listener gets the tapped
                    // view as well as the clickOn tag.
                    mItemClickListener.onItemClicked(
                        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_playPause),
                        position,
                        "playPause"
                    );
                }

            })
    }


    // Holds one song row and shows its title
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up tv_songTitle again on every bind and sets its text to the song's name.
         */
        fun bindItems(song: SongList) {
            val textViewName = itemView.findViewById<TextView>(R.id.tv_songTitle)
            textViewName.text = song.name
        }
    }
}
