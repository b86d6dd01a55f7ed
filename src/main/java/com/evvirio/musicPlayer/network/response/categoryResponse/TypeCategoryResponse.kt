/*
 * Gson model for one type group: its typeId and typename strings plus the nested CategoryData list
 * parsed from the categories array.
 */
package com.evvirio.musicPlayer.network.response.categoryResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TypeCategoryResponse {

    @SerializedName("typeId")
    @Expose
    var typeId: String? = null
    @SerializedName("typename")
    @Expose
    var typename: String? = null
    @SerializedName("categories")
    @Expose
    var categories: List<CategoryData>? = null

}
