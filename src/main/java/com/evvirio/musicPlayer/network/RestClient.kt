/*
 * Builds the single ApiService on the first use of RestClient, and AppController.instance must
 * already be set by then. Gson turns each body into the response classes, and every callback is
 * posted to the main looper through a new Handler.
 */
package com.evvirio.musicPlayer.network

import android.os.Handler
import android.os.Looper
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.controller.AppController
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app. Its base URL is the str_base_url_txt setting, and its
 * callbacks run on the main thread, so the screens may touch their views from them.
 */
object RestClient {
    /**
     * Retrofit rejects a base URL that does not end in a slash, so str_base_url_txt must end in
     * one.
     */
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(AppController.instance!!.getString(R.string.str_base_url_txt))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(ApiService::class.java)
}
