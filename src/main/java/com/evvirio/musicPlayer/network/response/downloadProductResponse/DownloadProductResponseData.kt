/*
 * Gson model with a nullable Int download total and a String pid; a key missing from the JSON
 * leaves its field null.
 */
package com.evvirio.musicPlayer.network.response.downloadProductResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DownloadProductResponseData {
    @SerializedName("totaldownload") @Expose var totaldownload: Int? = null
    @SerializedName("pid") @Expose var pid: String? = null
}
