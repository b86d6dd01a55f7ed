/*
 * Lists JcAudio entries as rows with a title and a play or pause icon, and tracks one entry as the
 * current one through its status flag. A row click tells the MyClickListener, clears the status at
 * the stored index, sets the clicked entry's status, then redraws every row; bindItems picks each
 * icon from that flag.
 */
package com.evvirio.musicPlayer.ui.downloadScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.braintest.ui.utils.MyClickListener
import com.evvirio.musicPlayer.R
import com.example.jean.jcplayer.model.JcAudio
import kotlinx.android.synthetic.main.item_download_list_raw.view.*

class DownloadAdapter(
    var downloadList: List<JcAudio>,
    var mItemClickListener: MyClickListener
) : RecyclerView.Adapter<DownloadAdapter.ViewHolder>() {
    // Index of the entry last marked as playing; -1 means none, which is also what indexOfFirst
    // returns when no entry has status set.
    var previous: Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_download_list_raw,
            parent,
            false
        )
        return DownloadAdapter.ViewHolder(v)
    }

    fun setList(data: List<JcAudio>) {
        downloadList = data
        // The old index may be past the new list's end: the selection is the new list's playing item.
        previous = data.indexOfFirst { it.status }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = downloadList.size
    override fun onBindViewHolder(holder: DownloadAdapter.ViewHolder, position: Int) {
        holder.setIsRecyclable(false)
        holder.bindItems(downloadList[position])

        // The listener captures this bind's position; the notifyDataSetChanged after a click
        // rebinds every row, which refreshes those captured positions.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This runs before any status changes, so the listener still sees the earlier
                // entry marked as playing.
                mItemClickListener.onItemClicked(holder.itemView, position, "itemView")
                unselected()
                // Example: with row 2 playing, clicking row 5 sets row 2's status false, previous
                // to 5 and row 5's status true; clicking row 5 again leaves it true.
                previous = position
                downloadList[position].status = true
                notifyDataSetChanged()
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(song: JcAudio) {

            if (song.status == true) {
                itemView.iv_downloadPausePlay.setBackgroundResource(R.drawable.pause_circle)
            } else {
                itemView.iv_downloadPausePlay.setBackgroundResource(R.drawable.play_circle)
            }
            itemView.tv_downloadSongTitle.text = song.title
        }
    }

    // Only the stored entry is cleared; any other entry whose status is true keeps it.
    private fun unselected() {
        if (previous != -1) {
            downloadList.get(previous).status = false
        }
    }


}
