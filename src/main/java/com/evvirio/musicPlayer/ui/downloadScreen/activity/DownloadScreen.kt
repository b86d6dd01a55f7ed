/*
 * Scans a folder under external storage for mp3 files, lists them in a searchable RecyclerView and
 * plays them through the on-screen JcPlayerView. onCreate builds the list right away, or later in
 * onRequestPermissionsResult if storage permissions are missing. Both paths fill downloadList
 * through the recursive loadmp3, pass it to the player with initPlaylist, then wrap the player's
 * myPlaylist in an adapter kept in Constants.downloadAdapter. The search watcher and onResume
 * replace the player's playlist and the adapter's list together, so a clicked adapter position
 * indexes myPlaylist. Player callbacks set each entry's status flag and redraw the list.
 */
package com.evvirio.musicPlayer.ui.downloadScreen.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.braintest.ui.utils.MyClickListener
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.ui.downloadScreen.adapter.DownloadAdapter
import com.evvirio.musicPlayer.utils.Constants
import com.evvirio.musicPlayer.utils.jcplayer.JcPlayerManagerListener
import com.evvirio.musicPlayer.utils.jcplayer.general.JcStatus
import com.evvirio.musicPlayer.utils.jcplayer.general.errors.OnInvalidPathListener
import com.evvirio.musicPlayer.utils.jcplayer.view.JcPlayerView
import com.example.jean.jcplayer.model.JcAudio
import kotlinx.android.synthetic.main.activity_download_screen.*

import java.io.File

class DownloadScreen : AppCompatActivity(), OnInvalidPathListener,  JcPlayerManagerListener {
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request made
     * in onCreate.
     */
    private val REQUEST_STORAGE = 54654

    private lateinit var storageDirectory: File
    /**
     * Matched with endsWith against the whole path and with no dot, so any path ending in those
     * letters counts, e.g. "song.mp3".
     */
    private var extensions = arrayOf("mp3")
    /**
     * Every file found by the scan, never filtered; the search builds its lists from it. loadmp3
     * only appends and never clears it.
     */
    var downloadList: ArrayList<JcAudio> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_screen)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The folder name from the string resource is joined to this path by plain string
        // concatenation, so the resource needs its own leading separator.
        storageDirectory =
            File(Environment.getExternalStorageDirectory().path)

        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }


        })





        // Shows the player bar with a pause button while playing, or with a play button when
        // paused with a current track; otherwise it stays hidden until a list item is clicked.
        if(jcplayerDownload.isPlaying){
            jcplayerDownload.visibility = View.VISIBLE
            jcplayerDownload.findViewById<AppCompatTextView>(R.id.txtCurrentMusic).setText(jcplayerDownload.currentAudio?.title.toString())
            //for  pause button
            jcplayerDownload.showPauseButton()
        }else if(jcplayerDownload.isPaused){
            if( jcplayerDownload.currentAudio!=null) {
                jcplayerDownload.visibility = View.VISIBLE
                jcplayerDownload.findViewById<AppCompatTextView>(R.id.txtCurrentMusic)
                    .setText(jcplayerDownload.currentAudio?.title.toString())
                //for  play button
                jcplayerDownload.showPlayButton()
            }
        }else{
            jcplayerDownload.visibility = View.GONE

        }



        // From API 22 both permissions must already be granted before scanning; on older versions
        // the scan runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadmp3(storageDirectory.toString() + getString(R.string.str_foldername_txt))
            } else {
                // The list is still empty here, so the block below shows the empty-state text
                // until the permission result fills it.
                ActivityCompat.requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), REQUEST_STORAGE)
            }
        } else {
            loadmp3(storageDirectory.toString() + getString(R.string.str_foldername_txt))
        }
        rv_musicListDownload.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // With files found, the player gets the full list first, because setAdapter builds the
        // adapter from the player's myPlaylist.
        if(!downloadList.isEmpty()){
            jcplayerDownload.initPlaylist(downloadList)
            rl_searchDownload.visibility = View.VISIBLE
            tv_noDownloadData.visibility = View.GONE
            setAdapter()
        }else{
            rl_searchDownload.visibility = View.GONE
            tv_noDownloadData.visibility = View.VISIBLE
        }
        et_downloadSearchList.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // A query of only spaces counts as empty and restores the full list in both the
                // player and the adapter.
                if (et_downloadSearchList.text.toString().trim().isEmpty()) {
                    jcplayerDownload.initPlaylist(downloadList)
                    Constants.downloadAdapter?.setList(jcplayerDownload.myPlaylist!!)
                } else {
                    // Case-insensitive substring match on titles; the query is not trimmed here,
                    // so "rock" matches "My Rock Song" while " rock" needs a space before it.
                    var newList = ArrayList<JcAudio>()



                    for (i in 0 until downloadList.size) {
                        if (downloadList.get(i).title.toLowerCase().contains(s.toString().toLowerCase())) {
                            newList.add(downloadList.get(i))
                        }


                    }
                    // With no match, only a toast appears; the player and adapter keep whatever
                    // list they had before.
                    if (newList.isEmpty()) {
                        Toast.makeText(applicationContext,
                            getString(R.string.str_no_result_found_txt),
                            Toast.LENGTH_LONG).show()
                    }else{
                        jcplayerDownload.initPlaylist(newList)
                        // The adapter receives the player's own playlist, so its positions line up
                        // with myPlaylist in the click listener.
                        Constants.downloadAdapter?.setList(jcplayerDownload.myPlaylist!!)
                    }


                }





            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


    }

    private fun setAdapter() {
        // Plays the entry at the clicked position in myPlaylist and shows the player bar, which
        // may have been hidden in onCreate.
        val listener: MyClickListener = object : MyClickListener {

            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                jcplayerDownload.playAudio(jcplayerDownload.myPlaylist!!.get(position))
               jcplayerDownload.visibility = View.VISIBLE

            }

        }


        // Kept in Constants, where the search watcher, onResume and the player callbacks reach it;
        // setAdapter runs only when downloadList is not empty.
        Constants.downloadAdapter = DownloadAdapter(jcplayerDownload.myPlaylist!!, listener)
        rv_musicListDownload.setAdapter(Constants.downloadAdapter)



    }

    override fun onResume() {
        super.onResume()
        if(!downloadList.isEmpty()){
            // Every resume, including the first right after onCreate, sets the player to the list
            // the adapter shows, filtered or not.
            jcplayerDownload.initPlaylist(Constants.downloadAdapter!!.downloadList)

        }

    }

    override fun onContinueAudio(status: JcStatus) {
    }

    /**
     * Clears the status flag of the myPlaylist entry that status.currentPosition indexes, then
     * redraws every row.
     */
    override fun onPaused(status: JcStatus) {
        jcplayerDownload.myPlaylist!![status.currentPosition.toInt()].status = false
      Constants.downloadAdapter?.notifyDataSetChanged()


    }

    /**
     * Clears the same flag as onPaused, then moves the player on to the next track.
     */
    override fun onStopped(status: JcStatus) {
        jcplayerDownload.myPlaylist!![status.currentPosition.toInt()].status = false
        Constants.downloadAdapter?.notifyDataSetChanged()
        jcplayerDownload.next()
    }

    override fun onPlaying(status: JcStatus) {
    }

    override fun onTimeChanged(status: JcStatus) {
    }

    override fun onCompletedAudio() {
    }

    override fun onJcpError(throwable: Throwable) {
    }

    override fun onPreparedAudio(status: JcStatus) {

        // Sets the flag on the entry status.currentPosition indexes, so the adapter can mark it
        // when it redraws.
        jcplayerDownload.myPlaylist!![status.currentPosition.toInt()].status = true
        Constants.downloadAdapter?.notifyDataSetChanged()


    }

    override fun onPathError(jcAudio: JcAudio) {
    }


    /**
     * Walks folders depth first, adding each matching file with its name without extension as
     * title and its absolute path; a missing path, a plain file or an unreadable folder (listFiles
     * returns null) adds nothing.
     */
    private fun loadmp3(rootPath: String) {


        val rootFolder = File(rootPath)

        if (rootFolder.isDirectory) {
            val files = rootFolder.listFiles()
            if (files != null && files.size > 0) {
                for (singleFile in files) {
                    if (singleFile.isDirectory) {
                        loadmp3(singleFile.absolutePath)
                    } else {
                        for (i in extensions.indices) {
                            if (singleFile.absolutePath.endsWith(extensions[i])) {
                                downloadList.add(
                                    JcAudio.createFromFilePath(
                                        singleFile.nameWithoutExtension,
                                        singleFile.absolutePath
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Loads only when both requested permissions come back granted.
            REQUEST_STORAGE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                loadmp3(storageDirectory.toString() + getString(R.string.str_foldername_txt))
                // The screen was set up empty while it waited for the answer.
                if (!downloadList.isEmpty()) {
                    jcplayerDownload.initPlaylist(downloadList)
                    rl_searchDownload.visibility = View.VISIBLE
                    tv_noDownloadData.visibility = View.GONE
                    setAdapter()
                }
            } else {
                // On denial the screen keeps its empty state, with the no-data text showing.
                Toast.makeText(applicationContext, getString(R.string.str_permission_denied_txt), Toast.LENGTH_LONG).show()
            }
        }
    }

}
