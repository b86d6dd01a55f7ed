/*
 * Application subclass that, when created, installs MultiDex, initializes Audience Network ads,
 * and stores itself and the RestClient object in companion fields. The instance and clientInstance
 * getters expose those fields app-wide, so both return null until onCreate has run. Permissions
 * uses Dexter to ask for a fixed set of storage, location, camera and network permissions. The
 * granted or denied results are ignored, and when a rationale is due the request goes on without
 * showing one.
 */
package com.evvirio.musicPlayer.controller

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.evvirio.musicPlayer.network.RestClient
import com.facebook.ads.AudienceNetworkAds
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class AppController : Application() {
    var activity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        AudienceNetworkAds.initialize(this)
        mContext = this
        // RestClient is assigned as a value of type RestClient, so it is a Kotlin object; this
        // stores its single instance rather than building a client.
        mClientInstance = RestClient
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so secondary dex files are loaded before other
        // application code runs.
        MultiDex.install(this)
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    companion object {
        private var mContext: AppController? = null

        private var mClientInstance: RestClient? = null

        val instance: AppController?
            get() {
                return mContext
            }

        val clientInstance: RestClient?
            get() {
                return mClientInstance
            }

        fun Permissions(activity: Activity) {
            Dexter.withActivity(activity)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport) {}

                        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                            token.continuePermissionRequest()
                        }
                    }).check()
        }
    }
}
