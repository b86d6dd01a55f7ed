/*
 * Shows a list of JcAudio songs in a RecyclerView and draws each row's heart, play/pause and
 * download icons from that song's flags. Taps are passed to the MyClickListener with the row
 * position and a tag string: "itemView", "downLoad" or "faviourt". A row tap also moves the
 * playing status to that row. The previous field holds the index whose status was last set, so
 * unselected can clear it before the new row is marked, and setList resets it to match the new
 * list.
 */
package com.evvirio.musicPlayer.ui.categoryScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.braintest.ui.utils.MyClickListener
import com.evvirio.musicPlayer.R
import com.example.jean.jcplayer.model.JcAudio

class MusicAdapter(
    var songList: List<JcAudio>,
    var mItemClickListener: MyClickListener,

    ): RecyclerView.Adapter<MusicAdapter.ViewHolder>() {
    /**
     * -1 means no row of the current list is selected.
     */
    var previous = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_musiclist_raw, parent, false)
        return ViewHolder(v)
    }

    fun setList(data: List<JcAudio>){
        this.songList = data
        // The old index may be past the new list's end: the selection is the new list's playing item.
        previous = data.indexOfFirst { it.status }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each icon has both branches set, so a bound row never shows an icon left over from an
         * earlier song.
         */
        fun bindItems(music: JcAudio) {
            if (music.isFaviourt()) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_faviourt).setImageResource(R.drawable.select_heart)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_faviourt)
                    .setImageResource(R.drawable.unselect_heart)
            }
            if (music.status){
                itemView.findViewById<AppCompatImageView>(R.id.iv_listSongPlayPause)
                    .setBackgroundResource(R.drawable.pause_circle)
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.iv_listSongPlayPause)
                    .setBackgroundResource(R.drawable.play_circle)
            }
            if (music.isDownloaded()){
                itemView.findViewById<AppCompatImageView>(R.id.iv_download).setImageResource(R.drawable.download)
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.iv_download).setImageResource(R.drawable.uncheck_download)
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_musicTitle).text = music.title
        }
    }

    override fun getItemCount(): Int {
        return songList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are kept out of the recycle pool, so each bound row keeps its own view and
        // listeners.
        holder.setIsRecyclable(false)
        holder.bindItems(songList.get(position))
        // The position is captured at bind time, and notifyDataSetChanged rebinds every row with
        // fresh positions. The listener runs before the status changes. Example: previous is 2 and
        // row 5 is tapped, so row 2's status becomes false, previous becomes 5, row 5's status
        // becomes true and all rows redraw.
        holder.itemView.setOnClickListener{
            mItemClickListener.onItemClicked(
                holder.itemView,
                position,
                "itemView"
            )
            unselected()
            previous = position
            songList.get(position).status = true
            notifyDataSetChanged()
        }

        // This passes the download icon view itself, not the row, to the listener.
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_download).setOnClickListener {
            mItemClickListener.onItemClicked(
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_download),
                position,
                "downLoad"
            )
        }

        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_faviourt).setOnClickListener {
            mItemClickListener.onItemClicked(
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_faviourt),
                position,
                "faviourt"
            )
        }


    }

    // Clears the playing state of the previously selected song, if any.
    private fun unselected(){
        // previous is -1 after setList gets a list with no playing song, since indexOfFirst
        // returns -1 when nothing matches.
        if (previous != -1){
            songList[previous].status = false
        }
    }
}
