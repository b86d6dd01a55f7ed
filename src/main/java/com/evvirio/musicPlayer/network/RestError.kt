/*
 * Gson fills message and error from the JSON keys of the same names. Because message has a
 * default, Kotlin also gives a no-argument constructor.
 */
package com.evvirio.musicPlayer.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An error for onCustomFailure: built with a message, or parsed by Gson from a 4xx error body.
 */
class RestError(@SerializedName("message") @Expose var message: String? = null) {
    @SerializedName("error") @Expose private var error: Boolean = false

    fun setError(error: Boolean) {
        this.error = error
    }
}
