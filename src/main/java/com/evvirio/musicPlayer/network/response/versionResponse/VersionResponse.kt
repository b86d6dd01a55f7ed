/*
 * Holds the version payload found under the JSON key data; it stays null when data is absent.
 */
package com.evvirio.musicPlayer.network.response.versionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VersionResponse {
    @SerializedName("data") @Expose var data: VersionResponseData? = null
}
