/*
 * Holds the category payload found under the JSON key data; it stays null when data is absent.
 */
package com.evvirio.musicPlayer.network.response.categoryResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryResponse {
    @SerializedName("data") @Expose var data: CategoryResponsedata? = null
}
