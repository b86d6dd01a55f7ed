/*
 * Holds the view-count payload found under the JSON key data; it stays null when data is absent.
 */
package com.evvirio.musicPlayer.network.response.viewProductResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ViewProductResponse {
    @SerializedName("data") @Expose var data: ViewProductResponseData? = null
}
