/*
 * Shows one category's audio tracks in a searchable list backed by a player view, and lets the
 * user play, favourite and download them. onCreate reads the type and category ids from the intent
 * extras and calls productListService, whose response builds jcAudios, flags favourites from the
 * JSON kept in SharedPref and files already on storage, sorts the tracks by title, loads the
 * player playlist and then builds the adapter in setAdapter. Row clicks act on jcplayer.myPlaylist
 * by position, so the adapter list and the player playlist must hold the same tracks; the search
 * watcher and onResume re-initialise both together. Downloads go through DownloadManager:
 * downloadSong stores the enqueued id in refid, downloadDialog polls its progress on a background
 * thread, and onComplete reacts to the completion broadcast for that id. Player callbacks update
 * each item's status flag and refresh the adapter shared through Constants.
 */
package com.evvirio.musicPlayer.ui.categoryScreen.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.database.Cursor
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
import androidx.recyclerview.widget.SimpleItemAnimator

import com.evvirio.braintest.ui.utils.MyClickListener
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.controller.AppController
import com.evvirio.musicPlayer.network.CustomCallback
import com.evvirio.musicPlayer.network.RestError
import com.evvirio.musicPlayer.network.response.productResponse.ProductResponse
import com.evvirio.musicPlayer.ui.categoryScreen.adapter.MusicAdapter
import com.evvirio.musicPlayer.ui.categoryScreen.modelClass.FaviourtList
import com.evvirio.musicPlayer.ui.downloadScreen.activity.DownloadScreen
import com.evvirio.musicPlayer.utils.CheckInternetConnection
import com.evvirio.musicPlayer.utils.Constants
import com.evvirio.musicPlayer.utils.LoaderDialog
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

import kotlinx.android.synthetic.main.activity_category_screen.*

import java.io.File

import retrofit2.Call
import retrofit2.Response

/**
 * The class receives player events and invalid-path events through the two listener interfaces it
 * implements, and uses them to update list rows or move to the next track.
 */
class CategoryScreen : AppCompatActivity(), JcPlayerManagerListener, OnInvalidPathListener {
    /**
     * Set in onCreate to a new JcPlayerView; the rest of the screen works through the layout's
     * jcplayer view instead.
     */
    private var player: JcPlayerView?=null
    var loader: LoaderDialog = LoaderDialog()
    var connection: CheckInternetConnection = CheckInternetConnection()
    /**
     * Full, unfiltered track list built from the server response; the search watcher filters from
     * it and restores it when the query is cleared.
     */
    var jcAudios = ArrayList<JcAudio>()
    var jcPlayerViewObject: JcPlayerView? = null
    /**
     * Root of external storage; together with str_foldername_txt and a title it forms the path
     * checked to mark tracks that are already downloaded.
     */
    private var storageDirectory: File? = null
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private val REQUEST_STORAGE = 54654
    var positionList:Int =0
    private var listosition: Int = 0
    /**
     * Filters sent to productList; each defaults to an empty string when the bundle lacks its key.
     */
    var typeId: String = ""
    var categoryId: String = ""
    /**
     * Holds the chosen stream link for one response item at a time while the response is walked.
     */
    var link: String = ""
    /**
     * Swap slot used by the title sort in productListService.
     */
    var temp: JcAudio? = null
    var progress: ProgressBar? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view references used below
        // (iv_downloadScreen, jcplayer, et_searchList, rv_musicList) are touched.
        setContentView(R.layout.activity_category_screen)
        player = JcPlayerView(this)
        // Hides the status bar so the screen runs full screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        iv_downloadScreen.visibility=View.VISIBLE



        iv_downloadScreen.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View?) {
                val intent = Intent(this@CategoryScreen, DownloadScreen::class.java)
                startActivity(intent)
            }
        })

        iv_back.setOnClickListener(object:View.OnClickListener
        {
            override fun onClick(v: View?) {
                finish()
            }
        })

            // storageDirectory is set here, before productListService runs, because the response
            // handler builds the downloaded-file paths from it.
            val root = Environment.getExternalStorageDirectory()
            storageDirectory = File(root.path)
            // Every ACTION_DOWNLOAD_COMPLETE broadcast reaches onComplete, which acts only on the
            // download this screen enqueued last.
            registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));




        jcPlayerViewObject = JcPlayerView(this)
        // Restores the mini player for audio already playing; a paused player is shown only while
        // it still holds a current track, otherwise the player stays hidden until a row is tapped.
        if(jcplayer.isPlaying) {
            jcplayer.visibility=View. VISIBLE
            jcplayer.findViewById<AppCompatTextView>(R.id.txtCurrentMusic).text = jcplayer.currentAudio?.title.toString()
            jcplayer.showPauseButton()
        }else if(jcplayer.isPaused){
            if(jcplayer.currentAudio!=null){
                jcplayer.visibility=View. VISIBLE
                jcplayer.findViewById<AppCompatTextView>(R.id.txtCurrentMusic).text = jcplayer.currentAudio?.title.toString()
                jcplayer.showPlayButton()
            }
        }else {
            jcplayer.visibility=View.GONE
        }
        val bundle = intent.extras
        // If the intent has no extras, bundle?.getString gives null and toString turns it into the
        // text "null"; a bundle without the key gives the empty default instead.
        typeId = bundle?.getString(Constants.TYPEID,"").toString()
        categoryId = bundle?.getString(Constants.CATEGORYID,"").toString()
        // The request is asynchronous, so jcAudios stays empty until the response arrives and the
        // search watcher has nothing to filter before then.
        productListService()

        et_searchList.addTextChangedListener(object:TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Case-insensitive substring match on titles; for example "rain" keeps "Summer Rain"
            // and drops "Sunrise". The emptiness test trims the query but matching uses it
            // untrimmed, so a trailing space must also appear in a title.
            override fun afterTextChanged(s: Editable?) {
                var filterdList=ArrayList<JcAudio>()
                if(!et_searchList.text.toString().trim().isEmpty())
                {
                    var leng=jcAudios.size
                    for(i in 0..leng-1)
                    {
                        if(jcAudios.get(i).title.toLowerCase().contains(s.toString().toLowerCase()))
                        {
                            filterdList.add(jcAudios.get(i))
                        }
                    }
                    // An empty result only shows a toast and leaves the previous playlist and rows
                    // in place.
                    if(filterdList.isEmpty())
                    {
                        Toast.makeText(applicationContext,getString(R.string.str_no_result_found_txt), Toast.LENGTH_LONG).show()
                    }
                    else
                    {
                        // Player playlist and adapter list are replaced together so a clicked row
                        // position indexes the same track in myPlaylist.
                        jcplayer.initPlaylist(filterdList)
                        Constants.musicAdpter?.setList(jcplayer.myPlaylist!!)
                    }
                }
                else
                {
                    // A blank query puts the full list back into both the player and the adapter.
                    jcplayer.initPlaylist(jcAudios)
                    Constants.musicAdpter?.setList(jcplayer.myPlaylist!!)
                }
            }

        })
    }



    override fun onResume() {
        super.onResume()
        // Re-initialising with the adapter's list keeps the player on the rows shown, filtered or
        // not.
        if (!jcAudios.isEmpty()) {
            jcplayer.initPlaylist(Constants.musicAdpter!!.songList)
        }

    }

    /**
     * Shows the loader, then either calls productList or, without a connection, hides the loader
     * and shows a message; the response and failure callbacks both hide it too.
     */
    private fun productListService() {
        loader.showDialog(this)
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.productList(typeId,categoryId,"","")
                ?.enqueue(object : CustomCallback<ProductResponse?>() {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onCustomResponse(
                        call: Call<ProductResponse?>,
                        response: Response<ProductResponse?>
                    ) {
                        loader.hideDialog()
                        // On an unsuccessful status nothing is built, so jcAudios stays empty and
                        // no adapter is set.
                        if (response.isSuccessful) {
                            val data = response.body()?.data
                            for (i in data!!.indices.first..data.indices.last) {
                                // link is reset for each item so an item with neither link is
                                // skipped rather than reusing the previous one; urllink wins over
                                // audiolink when both are present.
                                link = ""
                                if (data[i].urllink != "") {
                                    link = data[i].urllink.toString()
                                } else if (data[i].audiolink != "") {
                                    link = data[i].audiolink.toString()
                                }
                                if (link != "") {
                                    jcAudios.add(JcAudio.createFromURL(data[i].title.toString(), link))

                                }
                            }

                            //Check Faviourt List
                            val favData = SharedPref.getString(SharedPref.faviourtData,"")
                            // Stored favourites are matched to tracks by exact title, so every
                            // track sharing a favourite's title is flagged.
                            if (favData != "") {
                                val faviourtList = Gson().fromJson(favData, FaviourtList::class.java)
                                for (i in 0..faviourtList.list.size - 1) {
                                    for (j in 0..jcAudios.size - 1)
                                    {
                                        if (faviourtList.list[i].title == jcAudios[j].title) {
                                            jcAudios[j].isFaviourt=true
                                        }
                                    }

                                }
                            }
                            //download List Check

                            for(i in jcAudios.indices)
                            {
                                // A track counts as downloaded when a file named after its title
                                // with ".mp3" exists in that folder under storageDirectory.
                                val fileName = File(storageDirectory.toString()+getString(R.string.str_foldername_txt)+jcAudios[i].title+".mp3")
                                if(fileName.exists())
                                {
                                    jcAudios[i].isDownloaded=true
                                }
                            }
                            // Sorts jcAudios in place by title: for each i, any later item with a
                            // smaller title is swapped into slot i, so slot i ends with the
                            // smallest remaining title. String.compareTo is case-sensitive, so for
                            // example "Zeal" sorts before "apple".
                            var i = 0
                            while (i < jcAudios.size) {
                                var j = i
                                while (j < jcAudios.size) {
                                    if (jcAudios[j].title.compareTo(jcAudios[i].title) < 0) {
                                        temp = jcAudios[i]
                                        jcAudios[i] = jcAudios[j]
                                        jcAudios[j] = temp!!
                                    }
                                    j++
                                }
                                i++
                            }

                            // The playlist goes to the player before setAdapter, which builds the
                            // adapter on jcplayer.myPlaylist.
                            jcplayer.initPlaylist(jcAudios)
                            setAdapter()
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<ProductResponse?>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        loader.hideDialog()
                        SharedPref.message(errorResponse.message.toString())
                    }
                })
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }

    }

    /**
     * Builds the adapter on the player's playlist and routes row clicks by the clickOn tag
     * "downLoad", "itemView" or "faviourt". The adapter is kept in Constants so the search
     * watcher, onResume, player callbacks and onComplete can refresh it.
     */
    fun setAdapter()
    {
        rv_musicList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        Constants.musicAdpter = MusicAdapter(
                jcplayer.myPlaylist!!,
                object : MyClickListener {
                    override fun onItemClicked(view: View, position: Int, clickOn: String) {
                        if(clickOn.equals("downLoad"))
                        {
                            // Stored so that the permission result knows which row to act on.
                            positionList=position
                            // Runtime permissions are checked from API 22 upward; on older
                            // versions the download starts directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                if (ContextCompat.checkSelfPermission(this@CategoryScreen, WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this@CategoryScreen, READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
                                    callDownload(position)
                                } else {
                                    listosition = position
                                    ActivityCompat.requestPermissions(this@CategoryScreen, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), REQUEST_STORAGE)
                                }
                            } else {
                                callDownload(position)
                            }
                        }
                        else if(clickOn.equals("itemView"))
                        {
                            // Shows the mini player and plays the track at the clicked position of
                            // the current playlist, which may be a filtered one.
                            jcplayer.visibility=View. VISIBLE
                            jcplayer.playAudio(jcplayer.myPlaylist?.get(position)!!)
                        }else if(clickOn.equals("faviourt"))
                        {
                            //Here i check selected music list is already exist in faviourt list or not
                            if(!jcplayer.myPlaylist?.get(position)!!.isFaviourt)
                            {
                                // Appends the track to the stored JSON list, or starts a new
                                // FaviourtList when nothing is stored yet; its status flag is
                                // cleared before it is serialised.
                                val favData = SharedPref.getString(SharedPref.faviourtData, "")
                                if (favData != "") {
                                    val faviourtList = Gson().fromJson(favData, FaviourtList::class.java)

                                    jcplayer.myPlaylist?.get(position)!!.status=false
                                    faviourtList.list.add(jcplayer.myPlaylist?.get(position)!!)

                                    val json: String = Gson().toJson(faviourtList)
                                    SharedPref.setString(SharedPref.faviourtData, json)

                                } else {
                                    val faviourtList = FaviourtList()
                                    jcplayer.myPlaylist?.get(position)!!.status=false
                                    faviourtList.list.add(jcplayer.myPlaylist?.get(position)!!)
                                    val json: String = Gson().toJson(faviourtList)
                                    SharedPref.setString(SharedPref.faviourtData, json)
                                }
                                //here i update faviourt status true
                                jcplayer.myPlaylist?.get(position)!!.isFaviourt=true

                                Constants.musicAdpter?.notifyDataSetChanged()

                            }
                            else// here i remove faviourt songs if is exist
                            {

                                // Removes only the first stored entry with the same title, then
                                // rewrites the JSON.
                                val favData = SharedPref.getString(SharedPref.faviourtData, "")
                                val faviourtList = Gson().fromJson(favData,FaviourtList::class.java)
                                for (i in 0..faviourtList.list.size - 1) {
                                    if (faviourtList.list.get(i).title==jcplayer.myPlaylist?.get(position)!!.title) {
                                        faviourtList.list.removeAt(i)
                                        break
                                    }
                                }
                                val json: String = Gson().toJson(faviourtList)
                                SharedPref.setString(SharedPref.faviourtData, json)

                                jcplayer.myPlaylist?.get(position)!!.isFaviourt=false
                                Constants.musicAdpter?.notifyDataSetChanged()

                            }
                        }
                    }
                }
            )
        // After attaching the adapter, change animations are turned off so the frequent
        // notifyDataSetChanged calls from player callbacks do not animate the rows.
        rv_musicList.adapter = Constants.musicAdpter
        (rv_musicList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }





    @SuppressLint("Range")
    private fun callDownload(positionData: Int) {
        // Only URL-origin tracks not yet marked as downloaded are enqueued; a tap on any other row
        // does nothing.
        if(jcplayer.myPlaylist?.get(positionData)!!.origin==Origin.URL&& !jcplayer.myPlaylist?.get(positionData)!!.isDownloaded)
        {
            downloadSong(jcplayer.myPlaylist?.get(positionData)!!)
        }
    }
    var downloadManager: DownloadManager? = null
    var refid: Long = 0
    var downloadAudio: JcAudio? = null
    var dialog: Dialog? = null
    @SuppressLint("Range")
    private fun downloadSong(jcAudio: JcAudio) {
        downloadManager = this.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        var uri = Uri.parse(jcAudio.path) // Path is url of file
        var request = DownloadManager.Request(uri)
        // The download may use mobile data or Wi-Fi but not roaming, and is saved as the title
        // plus ".mp3" in the NaatAudio public directory.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        request.setAllowedOverRoaming(false)
        request.setTitle("Downloading " + jcAudio.title + ".mp3")
        request.setDescription("Downloading " + jcAudio.title + ".mp3")
        request.setDestinationInExternalPublicDir("NaatAudio", jcAudio.title + ".mp3")
        // refid identifies this download to the polling thread and onComplete; a new download
        // overwrites it, so only the latest one is tracked.
        refid = downloadManager!!.enqueue(request)
        downloadAudio = jcAudio

        downloadDialog()
    }

    @SuppressLint("ResourceType")
    private fun downloadDialog() {
        // Cancelable, titleless dialog with a transparent background showing an animated image and
        // a progress bar fed by the polling thread.
        dialog = Dialog(this, R.style.DialogTheme)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.item_download_percentage_dialog_raw)
        // The polling loop below keeps running until the download succeeds, fails or is removed.
        var downloadstop = true
        val progress = dialog!!.findViewById<ProgressBar>(R.id.pb_downloadPercentage)
        var imageView = dialog!!.findViewById<AppCompatImageView>(R.id.iv_animatedImage)
        //Animation
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.myanimation)
        imageView.startAnimation(animation)
        dialog!!.show()

        // Polls the download manager and updates the progress bar until the download ends
        val thread = Thread(Runnable {
            while (downloadstop) {
                val cursor: Cursor = downloadManager!!.query(DownloadManager.Query().setFilterById(refid))
                // A cancelled or removed download has no row left.
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    break
                }
                val bytes_downloaded: Long = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val bytes_total: Long = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // Integer percentage, 0 while the total is unknown. For example, 2,500,000 of
                // 5,000,000 bytes gives 50.
                val dl_progress: Int = if (bytes_total > 0) (bytes_downloaded * 100 / bytes_total).toInt() else 0

                // A successful or failed status ends the loop after this pass, so the final
                // progress value is still posted.
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) in listOf(DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED)) {
                    downloadstop = false
                }
                // The progress bar may only be changed on the UI thread, so each update is posted
                // there.
                runOnUiThread(Runnable {
                    progress.setProgress(dl_progress)
                })
                cursor.close()
            }
        })
        thread.start()
    }




    /**
     * Loads a Facebook interstitial and shows it as soon as it has loaded; load errors are
     * ignored.
     */
    fun facebookInterstitialAd() {
        val interstitialAd = InterstitialAd(this, this.getString(R.string.str_interstitial_ad_placement_id_txt))
        interstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad?, adError: AdError?) {

            }

            override fun onAdLoaded(ad: Ad?) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                interstitialAd.show()
            }

            override fun onAdClicked(ad: Ad?) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad?) {
                // Ad impression logged callback
            }

            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial displayed callback
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
            }
        })
        interstitialAd.loadAd()
    }


    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Proceeds only when both requested permissions were granted, checked in the order
            // they were requested.
            REQUEST_STORAGE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                callDownload(positionList)
            }
            else {
                Toast.makeText(applicationContext, getString(R.string.str_permission_denied_txt), Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * For the last download enqueued here: closes the progress dialog and, when the download
     * succeeded (the broadcast also comes on failure), marks its item as downloaded.
     */
    val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(ctxt: Context?, intent: Intent?) {
            // Broadcasts for downloads other than the latest one enqueued here are ignored.
            if (intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != refid) return
            if(dialog!=null)
            {
                dialog!!.dismiss()
            }
            // A missing row counts as not succeeded, so neither the toast nor the downloaded flag
            // is set.
            val cursor = downloadManager!!.query(DownloadManager.Query().setFilterById(refid))
            val succeeded = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            cursor.close()
            if (!succeeded) return
            Toast.makeText(applicationContext, getString(R.string.str_download_completed_txt), Toast.LENGTH_LONG).show()
            downloadAudio!!.isDownloaded=true
            Constants.musicAdpter?.notifyDataSetChanged()

            // Counts successful downloads in the shared Constants counter; every third one resets
            // it and shows an interstitial, for example counts 1, 2, 3 give an ad, then counting
            // starts again at 1.
            Constants.adCount=Constants.adCount+1
            if(Constants.adCount==3)
            {
                Constants.adCount=0
                facebookInterstitialAd()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(onComplete)
    }

    override fun onPaused(status: JcStatus) {
        // Clears the status flag of the track at the player's current position in myPlaylist and
        // redraws the rows.
        jcplayer.myPlaylist?.get(status.currentPosition!!.toInt())!!.status=false
        Constants.musicAdpter?.notifyDataSetChanged()
    }

    override fun onContinueAudio(status: JcStatus) {
    }

    override fun onPlaying(status: JcStatus) {
        // Same as onPaused: the flag is cleared once playback is running.
        jcplayer.myPlaylist?.get(status.currentPosition!!.toInt())!!.status=false
        Constants.musicAdpter?.notifyDataSetChanged()
    }

    override fun onTimeChanged(status: JcStatus) {
    }

    override fun onCompletedAudio() {
    }

    override fun onStopped(status: JcStatus) {
        // A stopped track makes the player move on to the next one.
        jcplayer.next()
    }

    override fun onJcpError(throwable: Throwable) {

    }

    override fun onPreparedAudio(status: JcStatus) {
        // Sets the status flag of the prepared track; no other callback here sets it to true.
        jcplayer.myPlaylist?.get(status.currentPosition!!.toInt())!!.status=true
        Constants.musicAdpter?.notifyDataSetChanged()
    }


    override fun onPathError(jcAudio: JcAudio) {
        // Shows the failing path in a toast and skips to the next track.
        Toast.makeText(this, jcAudio.path + " with problems", Toast.LENGTH_LONG).show()
        jcplayer.next()
    }
}
