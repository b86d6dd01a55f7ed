/*
 * Shows the favourites list saved as JSON in SharedPref, plays its items through the embedded
 * jcplayerFaviourt player, filters them from a search box, and lets the user remove favourites or
 * download tracks that come from a URL. onCreate parses the JSON, marks each item as downloaded if
 * its mp3 already exists, and loads the list into the player's playlist. The adapter kept in
 * Constants.faviourtAdapter always renders that player playlist, so every click position indexes
 * it. A download goes from the click through a permission check to a DownloadManager request,
 * whose id a polling thread and a completion receiver both track. The player's prepared, paused
 * and stopped callbacks set a status flag on the current playlist item and redraw the list.
 */
package com.evvirio.musicPlayer.ui.favioutScreen.activitiy

import android.Manifest
import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.evvirio.braintest.ui.utils.MyClickListener
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.ui.categoryScreen.modelClass.FaviourtList
import com.evvirio.musicPlayer.ui.favioutScreen.adapter.FaviourtAudioAdapter
import com.evvirio.musicPlayer.utils.Constants
import com.evvirio.musicPlayer.utils.SharedPref
import com.evvirio.musicPlayer.utils.jcplayer.JcPlayerManagerListener
import com.evvirio.musicPlayer.utils.jcplayer.general.JcStatus
import com.evvirio.musicPlayer.utils.jcplayer.general.Origin
import com.evvirio.musicPlayer.utils.jcplayer.general.errors.OnInvalidPathListener
import com.evvirio.musicPlayer.utils.jcplayer.view.JcPlayerView
import com.example.jean.jcplayer.model.JcAudio
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_faviourt_screen.*

import java.io.File

class faviourtSCreen : AppCompatActivity(), OnInvalidPathListener, JcPlayerManagerListener {

    /**
     * Root of external storage, set in onCreate; joined with str_foldername_txt and "<title>.mp3"
     * to decide whether a favourite is already on disk.
     */
    private var storageDirectory: File? = null
    /**
     * Progress dialog created by downloadDialog; the completion receiver dismisses it when the
     * tracked download ends.
     */
    var dialog: Dialog? = null
    /**
     * Request code that onRequestPermissionsResult matches to tell its storage request apart from
     * others.
     */
    private val REQUEST_STORAGE = 54654
    private var listosition = 0
    /**
     * Playlist index of the last download click, read back by onRequestPermissionsResult once the
     * user answers the permission prompt.
     */
    var positionList = 0
    var progress: ProgressBar? = null
    /**
     * DownloadManager id of the most recently enqueued download; the polling thread and the
     * receiver both filter on it, so a newer download replaces the one being tracked.
     */
    var refid: Long = 0
    /**
     * Item that the completion receiver flags as downloaded when the download tracked by refid
     * succeeds.
     */
    var downloadAudio: JcAudio? = null
    var downloadManager: DownloadManager? = null
    /**
     * Full, unfiltered favourites; search results are built as separate lists, and this list is
     * what a cleared search restores and what removals change.
     */
    var faviourtList = ArrayList<JcAudio>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faviourt_screen)
        // Hides the status bar for this screen.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        storageDirectory = File(Environment.getExternalStorageDirectory().path)

        // Stays registered for the whole life of the activity and is unregistered in onDestroy.
        registerReceiver(onCompleteDownload, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // Matches the mini player to its state: a playing track shows the pause button, a paused
        // one shows the play button only if a current audio exists, and anything else hides the
        // player.
        if (jcplayerFaviourt.isPlaying) {
            jcplayerFaviourt.visibility = View.VISIBLE
            jcplayerFaviourt.findViewById<AppCompatTextView>(R.id.txtCurrentMusic).text =
                jcplayerFaviourt.currentAudio?.title.toString()
            jcplayerFaviourt.showPauseButton()
        } else if (jcplayerFaviourt.isPaused) {
            if (jcplayerFaviourt.currentAudio != null) {
                jcplayerFaviourt.visibility = View.VISIBLE
                jcplayerFaviourt.findViewById<AppCompatTextView>(R.id.txtCurrentMusic).text =
                    jcplayerFaviourt.currentAudio?.title.toString()
                jcplayerFaviourt.showPlayButton()
            }
        } else {
            jcplayerFaviourt.visibility = View.GONE
        }

        rv_musicListFaviourt.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // An empty string means nothing was ever saved; it and a saved but empty list both show
        // the no-data text and hide the search bar.
        val faviourtString = SharedPref.getString(SharedPref.faviourtData, "")
        if (faviourtString != "") {
            val faviourtDataList = Gson().fromJson(faviourtString, FaviourtList::class.java)
            if (faviourtDataList.list.isNotEmpty()) {
                for (i in 0..faviourtDataList.list.size - 1) {
                    faviourtList.add(faviourtDataList.list[i])
                }
                tv_noFaviourtData.visibility = View.GONE
                rl_searchFaviourt.visibility = View.VISIBLE
                // For example, with storage at /storage/emulated/0, the folder string and title
                // "Song", this checks /storage/emulated/0 + folder + "Song.mp3" and sets
                // isDownloaded from whether that file exists.
                for (i in 0..faviourtList.size - 1) {
                    val file = File(storageDirectory.toString() + getString(R.string.str_foldername_txt) + faviourtList[i].title + ".mp3")
                    faviourtList[i].isDownloaded = file.exists()
                }
                // The playlist must be loaded before setAdapter, which builds the adapter from
                // myPlaylist with a non-null assertion.
                jcplayerFaviourt.initPlaylist(faviourtList)
                Constants.faviourtAdapter = null
                setAdapter()
            } else {
                tv_noFaviourtData.visibility = View.VISIBLE
                rl_searchFaviourt.visibility = View.GONE
            }
        } else {
            tv_noFaviourtData.visibility = View.VISIBLE
            rl_searchFaviourt.visibility = View.GONE
        }

        et_faviourtSearchList.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // A blank or whitespace-only query reloads the full list; otherwise titles are matched
            // case-insensitively by substring, so "lo" matches "Hello". With no match a toast
            // appears and the player keeps its current playlist.
            override fun afterTextChanged(s: Editable?) {
                var filterList: ArrayList<JcAudio> = ArrayList()
                if (et_faviourtSearchList.text.toString().trim().isEmpty()) {
                    if (faviourtList.isNotEmpty()) {
                        jcplayerFaviourt.initPlaylist(faviourtList)
                        Constants.faviourtAdapter?.setList(jcplayerFaviourt.myPlaylist!!)
                    }
                } else {
                    for (i in 0 until faviourtList.size) {
                        if (faviourtList[i].title!!.toLowerCase().contains(s.toString().toLowerCase()))
                            filterList.add(faviourtList[i])
                    }
                    if (filterList.isEmpty()) {
                        Toast.makeText(applicationContext, getString(R.string.str_no_result_found_txt), Toast.LENGTH_LONG).show()
                    } else {
                        // The filtered list is pushed to the player and adapter only while the
                        // player view has child views.
                        if (jcplayerFaviourt.childCount != 0) {
                            jcplayerFaviourt.initPlaylist(filterList)
                            Constants.faviourtAdapter?.setList(jcplayerFaviourt.myPlaylist!!)
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads an interstitial and shows it as soon as it has loaded; the other callbacks are empty,
     * so a load error simply means no ad appears.
     */
    fun facebookInterstitialAd() {
        val interstitialAd = InterstitialAd(this, this.getString(R.string.str_interstitial_ad_placement_id_txt))
        interstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad?) {

            }

            override fun onError(ad: Ad?, adError: AdError?) {

            }

            override fun onAdLoaded(ad: Ad?) {
                interstitialAd.show()
            }

            override fun onAdClicked(ad: Ad?) {

            }

            override fun onLoggingImpression(ad: Ad?) {

            }

            override fun onInterstitialDisplayed(ad: Ad?) {

            }

        })
        interstitialAd.loadAd()
    }

    /**
     * Builds the shared adapter over the player's playlist and handles its three click kinds, told
     * apart by the clickOn string: "itemView", "unFaviourt" and "download".
     */
    private fun setAdapter() {
        Constants.faviourtAdapter =
            FaviourtAudioAdapter(jcplayerFaviourt.myPlaylist!!, object : MyClickListener {
                override fun onItemClicked(view: View, position: Int, clickOn: String) {
                    if (clickOn == "itemView") {
                        // Plays the tapped item and makes the player visible if it was hidden.
                        jcplayerFaviourt.playAudio(jcplayerFaviourt.myPlaylist?.get(position)!!)
                        jcplayerFaviourt.visibility = View.VISIBLE
                    } else if (clickOn == "unFaviourt") {
                        // Re-reads the stored JSON, removes only the first saved entry whose title
                        // matches the clicked item, and writes the result back.
                        val faviourtDataList = Gson().fromJson(SharedPref.getString(SharedPref.faviourtData, ""), FaviourtList::class.java)
                        for (i in 0..faviourtDataList.list.size - 1) {
                            if (faviourtDataList.list[i].title == jcplayerFaviourt.myPlaylist?.get(position)!!.title) {
                                faviourtDataList.list.removeAt(i)
                                break
                            }
                        }
                        val json = Gson().toJson(faviourtDataList)
                        SharedPref.setString(SharedPref.faviourtData, json)
                        // The clicked position indexes the player's playlist, which may be the
                        // filtered one, so the item itself is removed from faviourtList.
                        faviourtList.remove(jcplayerFaviourt.myPlaylist!![position])
                        // With items left, the player reloads the full list, so a search filter in
                        // effect is dropped from the shown list; with none left, the playlist
                        // becomes empty and the no-data text is shown.
                        if (faviourtList.isNotEmpty()) {
                            jcplayerFaviourt.initPlaylist(faviourtList)
                        } else {
                            jcplayerFaviourt.myPlaylist = emptyList()
                            if (faviourtList.isEmpty()) {
                                tv_noFaviourtData.visibility = View.VISIBLE
                                rl_searchFaviourt.visibility = View.GONE
                            }
                        }
                        Constants.faviourtAdapter?.setList(jcplayerFaviourt.myPlaylist!!)
                    } else if (clickOn == "download") {
                        // The position is saved so the permission callback can find the item
                        // after this call returns.
                        positionList = position
                        // On API 22 and above, both storage permissions must be granted before
                        // downloading; otherwise they are requested and the download continues
                        // from onRequestPermissionsResult. Older versions download at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (ContextCompat.checkSelfPermission(
                                    this@faviourtSCreen,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                                    this@faviourtSCreen,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                callDownloadSong(position)
                            } else {
                                listosition = position
                                ActivityCompat.requestPermissions(
                                    this@faviourtSCreen,
                                    arrayOf<String>(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    ),
                                    REQUEST_STORAGE
                                )
                            }
                        } else {
                            callDownloadSong(position)
                        }
                    }
                }
            })
        rv_musicListFaviourt.adapter = Constants.faviourtAdapter
    }

    /**
     * Starts a download only for a URL-origin item not yet marked as downloaded; any other item is
     * ignored.
     */
    private fun callDownloadSong(positionData: Int) {
        if ((jcplayerFaviourt.myPlaylist?.get(positionData)!!.origin == Origin.URL) && (jcplayerFaviourt.myPlaylist?.get(
                positionData
            )!!.isDownloaded == false)
        ) {
            downloadSong(jcplayerFaviourt.myPlaylist?.get(positionData)!!)
        }
    }

    /**
     * Shows a cancelable dialog with an animated image and a progress bar, then starts a
     * background thread that tracks the download identified by refid.
     */
    private fun downloadDialog() {
        dialog = Dialog(this, R.style.DialogTheme)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.item_download_percentage_dialog_raw)

        val progress = dialog!!.findViewById<ProgressBar>(R.id.pb_downloadPercentage)
        val imageView = dialog!!.findViewById<AppCompatImageView>(R.id.iv_animatedImage)
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.myanimation)
        imageView.startAnimation(animation)
        dialog!!.show()

        // Polls the download manager until the download ends and mirrors its percentage on the progress bar
        Thread(object : Runnable {
            override fun run() {
                var flag = true
                while (flag) {
                    val query = DownloadManager.Query()
                    query.setFilterById(refid)
                    // refid and downloadManager are both set in downloadSong before this dialog is
                    // opened.
                    val cursor = downloadManager?.query(query)!!
                    // A cancelled or removed download has no row left.
                    if (!cursor.moveToFirst()) {
                        cursor.close()
                        break
                    }
                    val downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    // A successful or failed status ends the loop after this pass, so the final
                    // percentage is still posted.
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) in listOf(DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED)) {
                        flag = false
                    }
                    // The percentage is computed in integer arithmetic, 0 while the total is
                    // unknown, so 2,500,000 of 5,000,000 bytes gives 50, and 1,999 of 2,000 bytes
                    // gives 99.
                    val progressValue = if (totalBytes > 0) ((downloadedBytes * 100) / totalBytes).toInt() else 0
                    // Views may only be changed on the main thread, so each value is posted there.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            progress.progress = progressValue
                        }
                    })
                    cursor.close()
                }

            }
        }).start()
    }


    /**
     * Enqueues the item's URL with DownloadManager, records its id and the item, then opens the
     * progress dialog, which needs refid already set.
     */
    private fun downloadSong(urlObject: JcAudio) {

        downloadManager = (getSystemService(DOWNLOAD_SERVICE)) as DownloadManager

        val uri = Uri.parse(urlObject.path)

        val request = DownloadManager.Request(uri)
        // Wi-Fi or mobile data may be used, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                or DownloadManager.Request.NETWORK_MOBILE)
        request.setAllowedOverRoaming(false)
        request.setTitle("Downloading " + urlObject.title + ".mp3")
        request.setDescription("Downloading " + urlObject.title + ".mp3")
        // Saves as "<title>.mp3" in the public "NaatAudio" directory of external storage.
        request.setDestinationInExternalPublicDir("NaatAudio", urlObject.title + ".mp3");
        refid = downloadManager!!.enqueue(request)
        downloadAudio = urlObject
        downloadDialog()
    }


    /**
     * Resumes the pending download only when both storage permissions were granted, in the order
     * they were requested; otherwise a permission-denied toast is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                callDownloadSong(positionList)
            } else {
                Toast.makeText(applicationContext, getString(R.string.str_permission_denied_txt), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Registered in onCreate for every DOWNLOAD_COMPLETE broadcast; it acts only on the latest
     * download enqueued here, and marks its item as downloaded only when it succeeded (the
     * broadcast also comes on failure).
     */
    val onCompleteDownload: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // DOWNLOAD_COMPLETE is broadcast for every download in the system; anything other than
            // the one tracked by refid is ignored, and a missing id reads as -1.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != refid) return
            if (dialog != null) {
                dialog!!.dismiss()
            }
            val cursor = downloadManager!!.query(DownloadManager.Query().setFilterById(refid))
            // The status is confirmed through a query because the broadcast alone does not say
            // whether the download succeeded.
            val succeeded = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            cursor.close()
            if (!succeeded) return
            Toast.makeText(applicationContext, getString(R.string.str_download_completed_txt), Toast.LENGTH_LONG).show()
            // Marks the recorded item and gives the adapter the player's playlist so the list
            // redraws.
            downloadAudio!!.isDownloaded = true
            if (Constants.faviourtAdapter != null) {
                Constants.faviourtAdapter!!.setList(jcplayerFaviourt.myPlaylist!!)
            }

            // Show an interstitial ad after every third completed download
            Constants.adCount = Constants.adCount + 1
            // The counter lives in Constants, so it keeps counting across instances of this screen
            // and goes back to 0 each time it reaches 3.
            if (Constants.adCount == 3) {
                Constants.adCount = 0
                facebookInterstitialAd()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        unregisterReceiver(onCompleteDownload)
    }

    override fun onCompletedAudio() {

    }

    override fun onContinueAudio(status: JcStatus) {

    }

    override fun onJcpError(throwable: Throwable) {

    }

    /**
     * Clears the playing flag on the item at the player's current position and redraws the list.
     */
    override fun onPaused(status: JcStatus) {
        jcplayerFaviourt.myPlaylist!![status.currentPosition.toInt()].status = false
        if (Constants.faviourtAdapter != null) {
            Constants.faviourtAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onPathError(jcAudio: JcAudio) {

    }

    override fun onPlaying(status: JcStatus) {

    }

    override fun onPreparedAudio(status: JcStatus) {
        // Sets the playing flag on the item the player has just prepared and redraws the list.
        jcplayerFaviourt.myPlaylist!![status.currentPosition.toInt()].status = true
        if (Constants.faviourtAdapter != null) {
            Constants.faviourtAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onStopped(status: JcStatus) {
        // Clears the playing flag on the stopped item and redraws the list.
        jcplayerFaviourt.myPlaylist!![status.currentPosition.toInt()].status = false
        if (Constants.faviourtAdapter != null) {
            Constants.faviourtAdapter!!.notifyDataSetChanged()
        }
        // Moves playback on to the next track in the playlist whenever a track stops.
        jcplayerFaviourt.next()
    }

    override fun onTimeChanged(status: JcStatus) {

    }
}
