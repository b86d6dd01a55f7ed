/*
 * Gson model with a nullable Int view total and a String pid; missing keys leave nulls.
 */
package com.evvirio.musicPlayer.network.response.viewProductResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ViewProductResponseData {
    @SerializedName("totalview") @Expose var totalview: Int? = null
    @SerializedName("pid") @Expose var pid: String? = null
}
