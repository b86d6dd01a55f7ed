/*
 * Base Retrofit callback that turns every outcome into one of two abstract hooks. onCustomResponse
 * receives responses without an error body, and onCustomFailure receives everything else. For
 * statuses 400, 401, 403, 404 and 409, the error body is parsed as JSON into a RestError. Other
 * error statuses and transport failures get a generic RestError instead. Every RestError passed on
 * has setError(true) called first, and subclasses implement both hooks and are handed to
 * Call.enqueue.
 */
package com.evvirio.musicPlayer.network

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class CustomCallback<T> : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val gson = Gson()
        // Retrofit fills errorBody only for non-2xx responses, so success is detected by its
        // absence rather than by the status code.
        if (response.errorBody() != null) {
            when (response.code()) {
                400 ->
                    try {
                        val error = restError(gson, response)
                        error.setError(true)
                        onCustomFailure(call, null, error)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                401 ->
                    try {
                        val error = restError(gson, response)
                        error.setError(true)
                        onCustomFailure(call, null, error)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                403 ->
                    try {
                        val error = restError(gson, response)
                        error.setError(true)
                        onCustomFailure(call, null, error)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                409 ->
                    try {
                        val error = restError(gson, response)
                        error.setError(true)
                        onCustomFailure(call, null, error)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                404 ->
                    try {
                        val error = restError(gson, response)
                        error.setError(true)
                        onCustomFailure(call, null, error)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                else ->
                    try {
                        // Any other non-2xx code, such as 500, skips body parsing and gets the
                        // generic message.
                        val error = RestError("Something went to wrong please try again.")
                        error.setError(true)
                        onCustomFailure(call, null, error)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
            }
        } else {
            onCustomResponse(call, response)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        val error = RestError("Something went to wrong please try again.")
        error.setError(true)
        // Only this path passes a Throwable, letting callers tell connection or conversion
        // failures from HTTP errors.
        onCustomFailure(call, t, error)
    }

    /**
     * The RestError of an error body, or the generic one where the body holds none (empty, or not
     * JSON such as a proxy's HTML page).
     */
    private fun restError(gson: Gson, response: Response<T>): RestError = try {
        // string() reads and closes the body, so it can be read only once; the non-null assertion
        // relies on the errorBody check in onResponse.
        gson.fromJson(response.errorBody()!!.string(), RestError::class.java)
    } catch (e: JsonSyntaxException) {
        null
    } ?: RestError("Something went to wrong please try again.")

    /**
     * t is null for HTTP error responses and set only when called from onFailure.
     */
    abstract fun onCustomFailure(call: Call<T>, t: Throwable?, errorResponse: RestError)

    abstract fun onCustomResponse(call: Call<T>, response: Response<T>)
}
