/*
 * Gson model holding an untyped slider list, whose elements stay as Gson's generic maps, strings
 * or numbers, and the list of type groups.
 */
package com.evvirio.musicPlayer.network.response.categoryResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryResponsedata {

    @SerializedName("slider")
    @Expose
    var slider: List<Any>? = null
    @SerializedName("typecategory")
    @Expose
    var typecategory: List<TypeCategoryResponse>? = null

}
