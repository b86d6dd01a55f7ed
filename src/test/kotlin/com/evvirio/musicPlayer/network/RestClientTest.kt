/*
 * One test drives the five API calls against the running server and checks the parsed data and one
 * failure. The other feeds CustomCallback made-up responses directly, with no network, to show
 * which path each response takes and which message reaches onCustomFailure. result turns an
 * asynchronous call into a value by waiting on the main looper.
 */
package com.evvirio.musicPlayer.network

import android.os.Looper
import com.evvirio.musicPlayer.ContentServer
import com.evvirio.musicPlayer.controller.AppController
import com.evvirio.musicPlayer.idleUntil
import com.evvirio.musicPlayer.network.response.categoryResponse.CategoryResponse
import com.evvirio.musicPlayer.network.response.downloadProductResponse.DownloadProductResponse
import com.evvirio.musicPlayer.network.response.productResponse.ProductResponse
import com.evvirio.musicPlayer.network.response.versionResponse.VersionResponse
import com.evvirio.musicPlayer.network.response.viewProductResponse.ViewProductResponse
import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class RestClientTest {
    /** The body of a success, or the RestError of a failure, as CustomCallback hands them on. */
    private fun <T> result(call: Call<T>): Any? {
        // A success with a null body leaves result null, so idleUntil would throw timed out.
        var result: Any? = null
        call.enqueue(object : CustomCallback<T>() {
            override fun onCustomResponse(call: Call<T>, response: Response<T>) {
                // Success callbacks must arrive on the main looper.
                assertTrue(Looper.getMainLooper().isCurrentThread)
                result = response.body()
            }

            override fun onCustomFailure(call: Call<T>, t: Throwable?, errorResponse: RestError) {
                result = errorResponse
            }
        })
        idleUntil { result != null }
        return result
    }

    @Test
    fun theFiveCallsGetTheServersData() {
        ContentServer.start()
        val api = AppController.clientInstance!!.apiService
        assertEquals("1.0.3", (result(api.getVersion()) as VersionResponse).data!!.version)
        val types = (result(api.getCategoryResponse()) as CategoryResponse).data!!.typecategory!!
        assertEquals(listOf("Naat", "Hamd"), types.map { it.typename })
        assertEquals(listOf("Urdu Naat", "Arabic Naat"), types[0].categories!!.map { it.categoryname })
        val products = (result(api.productList("2", "21", "", "")) as ProductResponse).data!!
        assertEquals(listOf("Allah Hu"), products.map { it.title })
        assertTrue(products[0].urllink!!.endsWith("/audio/naat3.mp3"))
        val views = { (result(api.viewProductResponse("106")) as ViewProductResponse).data!!.totalview!! }
        // Arguments are evaluated left to right, so the first call's count plus one must equal the
        // second call's count. For example, 41 then 42 passes, which proves each call adds one
        // view.
        assertEquals(views() + 1, views())
        val downloads = { (result(api.downloadProduct("106")) as DownloadProductResponse).data!!.totaldownload!! }
        assertEquals(downloads() + 1, downloads())
        // An unknown pid comes back as an error whose own message lands in RestError.
        assertEquals("No product with pid 999", (result(api.downloadProduct("999")) as RestError).message)
    }

    @Test
    fun customCallbackRoutesEachErrorToOnCustomFailure() {
        val failures = ArrayList<Pair<Throwable?, String?>>()
        var body: VersionResponse? = null
        val callback = object : CustomCallback<VersionResponse>() {
            override fun onCustomResponse(call: Call<VersionResponse>, response: Response<VersionResponse>) {
                body = response.body()
            }

            override fun onCustomFailure(call: Call<VersionResponse>, t: Throwable?, errorResponse: RestError) {
                failures.add(t to errorResponse.message)
            }
        }
        val call = AppController.clientInstance!!.apiService.getVersion()
        // Builds an in-memory body, so no server is needed for these responses.
        val json = { text: String -> ResponseBody.create(MediaType.get("application/json"), text) }
        val down = IOException("down")
        // Traced in order: the 403 with a JSON body gives its own message. The 500 gives the
        // generic text even though its body has a message. The IOException arrives with itself as
        // t. The HTML 404 and the empty 400 cannot be read, so both get the generic text. Error
        // responses always pass t as null.
        callback.onResponse(call, Response.error(403, json("""{"error":true,"message":"Invalid oauth token"}""")))
        callback.onResponse(call, Response.error(500, json("""{"error":true,"message":"internal"}""")))
        callback.onFailure(call, down)
        // A 4xx whose body holds no error (a proxy's page, or nothing) gets the generic one.
        callback.onResponse(call, Response.error(404, ResponseBody.create(MediaType.get("text/html"), "<html><body>Not Found</body></html>")))
        callback.onResponse(call, Response.error(400, json("")))
        val generic = "Something went to wrong please try again."
        assertEquals(listOf(null to "Invalid oauth token", null to generic, down to generic, null to generic, null to generic), failures)
        assertSame(down, failures[2].first)
        assertNull(body)
        // A success goes only to onCustomResponse, so the failure count stays at five.
        callback.onResponse(call, Response.success(VersionResponse()))
        assertEquals(5, failures.size)
        assertTrue(body != null)
    }
}
