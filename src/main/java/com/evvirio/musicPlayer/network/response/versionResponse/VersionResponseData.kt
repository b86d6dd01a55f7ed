/*
 * Gson model holding a single nullable version string read from the "version" key.
 */
package com.evvirio.musicPlayer.network.response.versionResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VersionResponseData {
    @SerializedName("version") @Expose var version: String? = null
}
