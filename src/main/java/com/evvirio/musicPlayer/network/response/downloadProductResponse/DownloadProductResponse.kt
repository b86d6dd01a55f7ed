/*
 * Holds the download-count payload found under the JSON key data; it stays null when data is
 * absent.
 */
package com.evvirio.musicPlayer.network.response.downloadProductResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DownloadProductResponse {
    @SerializedName("data") @Expose var data: DownloadProductResponseData? = null
}
