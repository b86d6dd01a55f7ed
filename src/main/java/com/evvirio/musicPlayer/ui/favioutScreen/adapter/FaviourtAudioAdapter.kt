/*
 * Shows favourite JcAudio entries as rows with a title, a play or pause icon, an unfavourite
 * button and a download button, and tracks one entry as the current one through its status flag.
 * Clicking a row reports the tag "itemView" to the MyClickListener, clears the status at the
 * stored index, sets the clicked entry's status and redraws all rows. The two buttons only report
 * the tags "unFaviourt" or "download" with the row position and change no state here. The caller
 * acts on them and passes the result back through setList.
 */
package com.evvirio.musicPlayer.ui.favioutScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.braintest.ui.utils.MyClickListener
import com.evvirio.musicPlayer.R
import com.example.jean.jcplayer.model.JcAudio
import kotlinx.android.synthetic.main.item_faviourt_list_raw.view.*

class FaviourtAudioAdapter(
    var faviourtList: List<JcAudio>,
    var mItemClickListener: MyClickListener
) : RecyclerView.Adapter<FaviourtAudioAdapter.ViewHolder>() {
    // Index of the entry last marked as playing; -1 means none, which matches what indexOfFirst
    // returns when no entry has status set.
    var previous: Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_faviourt_list_raw,
            parent,
            false
        )
        return ViewHolder(v)
    }

    fun setList(data: List<JcAudio>) {
        faviourtList = data
        // The old index may be past the new list's end: the selection is the new list's playing item.
        previous = data.indexOfFirst { it.status }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = faviourtList.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setIsRecyclable(false)
        holder.bindItems(faviourtList[position])

        // The position captured here stays correct because every row click ends in
        // notifyDataSetChanged, which rebinds all rows with fresh positions.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is told before the statuses change, so it still sees the earlier
                // entry as playing.
                mItemClickListener.onItemClicked(holder.itemView, position, "itemView")
                unselected()
                // Example: with row 1 playing, clicking row 3 sets row 1's status false, previous
                // to 3 and row 3's status true.
                previous = position
                faviourtList[position].status = true
                notifyDataSetChanged()
            }
        })
        // Reports the tap on the unfavourite button with the tag "unFaviourt"; nothing is removed
        // from faviourtList here.
        holder.itemView.iv_faviourtFromFaviourt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mItemClickListener.onItemClicked(
                    holder.itemView.iv_faviourtFromFaviourt,
                    position,
                    "unFaviourt"
                )
            }
        })
        // Reports the tap on the download button with the tag "download"; isDownloaded is left
        // unchanged here.
        holder.itemView.iv_downloadFromFaviourt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mItemClickListener.onItemClicked(
                    holder.itemView.iv_downloadFromFaviourt,
                    position,
                    "download"
                )
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(faviourtSong: JcAudio) {

            if (faviourtSong.status == true) {
                itemView.iv_faviourtPausePlay.setBackgroundResource(R.drawable.pause_circle)
            } else {
                itemView.iv_faviourtPausePlay.setBackgroundResource(R.drawable.play_circle)
            }

            // The download icon reflects isDownloaded, and the unchecked icon is used for any
            // value other than true.
            if (faviourtSong.isDownloaded == true) {
                itemView.iv_downloadFromFaviourt.setImageResource(R.drawable.download)
            } else {
                itemView.iv_downloadFromFaviourt.setImageResource(R.drawable.uncheck_download)
            }

            itemView.tv_faviourtSongTitle.text = faviourtSong.title
        }
    }

    // Clears only the stored entry; any other entry with status true keeps it.
    private fun unselected() {
        if (previous != -1) {
            faviourtList.get(previous).status = false
        }
    }


}
