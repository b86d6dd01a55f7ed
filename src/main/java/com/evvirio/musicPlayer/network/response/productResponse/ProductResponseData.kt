/*
 * Gson model for one product record, with every field a nullable String filled from the JSON key
 * in its @SerializedName. A key that is absent or null in the JSON leaves the field null, so
 * callers must null-check each field before using it.
 */
package com.evvirio.musicPlayer.network.response.productResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProductResponseData {
    @SerializedName("typeId") @Expose var typeId: String? = null
    @SerializedName("description") @Expose var description: String? = null
    @SerializedName("title") @Expose var title: String? = null
    @SerializedName("status") @Expose var status: String? = null
    @SerializedName("videolink") @Expose var videolink: String? = null
    @SerializedName("imagelink") @Expose var imagelink: String? = null
    @SerializedName("audiolink") @Expose var audiolink: String? = null
    @SerializedName("urllink") @Expose var urllink: String? = null
    @SerializedName("pid") @Expose var pid: String? = null
    @SerializedName("categoryid") @Expose var categoryid: String? = null
    /**
     * The two counters are Strings here, while the same JSON keys are Ints in the other two count
     * models.
     */
    @SerializedName("totaldownload") @Expose var totaldownload: String? = null
    @SerializedName("totalview") @Expose var totalview: String? = null
}
