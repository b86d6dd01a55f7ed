/*
 * Reports whether the system's active network is connected or still connecting, using the
 * ConnectivityManager obtained from the given activity.
 */
package com.evvirio.musicPlayer.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.fragment.app.FragmentActivity

class CheckInternetConnection {
    fun isConnection(context: FragmentActivity?): Boolean {
        val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager

        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo

        // When there is no active network this is null, so the comparison returns false.
        return activeNetwork?.isConnectedOrConnecting == true
    }
}
