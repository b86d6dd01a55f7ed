/*
 * Gson model for one category entry, mapping categoryname, categoryid and icon to nullable strings
 * that stay null when a key is absent.
 */
package com.evvirio.musicPlayer.network.response.categoryResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryData {

    @SerializedName("categoryname")
    @Expose
    var categoryname: String? = null
    @SerializedName("categoryid")
    @Expose
    var categoryid: String? = null
    @SerializedName("icon")
    @Expose
    var icon: String? = null

}
