/*
 * Holds the product list found under the JSON key data; it stays null when data is absent.
 */
package com.evvirio.musicPlayer.network.response.productResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProductResponse {
    @SerializedName("data") @Expose var data: List<ProductResponseData>? = null
}
