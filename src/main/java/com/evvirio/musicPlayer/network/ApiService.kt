/*
 * Retrofit interface declaring five endpoints, each returning an unexecuted Call that the caller
 * runs with enqueue or execute. Every request sends a fixed oauth_token header. getVersion is a
 * GET and the rest are POSTs. Relative paths resolve against the base URL of the Retrofit instance
 * that creates this service.
 */
package com.evvirio.musicPlayer.network

import com.evvirio.musicPlayer.network.response.categoryResponse.CategoryResponse
import com.evvirio.musicPlayer.network.response.downloadProductResponse.DownloadProductResponse
import com.evvirio.musicPlayer.network.response.productResponse.ProductResponse
import com.evvirio.musicPlayer.network.response.versionResponse.VersionResponse
import com.evvirio.musicPlayer.network.response.viewProductResponse.ViewProductResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/* Each method in the interface defines a way to communicate with API endpoint */
interface ApiService {

    @GET("getversion")
    @Headers("oauth_token: YOUR_OAUTH_TOKEN")
    fun getVersion(): Call<VersionResponse>

    @FormUrlEncoded
    @POST("viewproduct")
    @Headers("oauth_token: YOUR_OAUTH_TOKEN")
    fun viewProductResponse(@Field("pid") pid: String): Call<ViewProductResponse>

    @FormUrlEncoded
    @POST("getproducts")
    @Headers("oauth_token: YOUR_OAUTH_TOKEN")
    fun productList(@Field("typeId") typeId: String, @Field("categoryid") categoryid: String, @Field("pagelimit") pagelimit: String, @Field("lastpid") lastpid: String):
            Call<ProductResponse>

    /**
     * Not form-encoded and takes no fields, so this POST goes out with an empty body.
     */
    @POST("gettypecategory")
    @Headers("oauth_token: YOUR_OAUTH_TOKEN")
    fun getCategoryResponse(): Call<CategoryResponse>

    @FormUrlEncoded
    @POST("downloadproduct")
    @Headers("oauth_token: YOUR_OAUTH_TOKEN")
    fun downloadProduct(@Field("pid") pid: String): Call<DownloadProductResponse>
}
