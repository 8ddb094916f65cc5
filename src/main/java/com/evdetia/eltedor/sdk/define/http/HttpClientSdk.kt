/*
 * handleEvent lets the base class see every event first, then answers only SendRequest. It adds
 * true once the call is queued, or false when arguments are missing or building the call threw.
 * The HTTP outcome arrives later on an okhttp thread through ResultCallback, after the
 * UrlInspector calls have seen the response. A single OkHttpClient serves every call.
 */
package com.evdetia.eltedor.sdk.define.http

import android.util.Log
import app.bridge.http.UrlInspector
import app.eltedor.event.EventData
import app.http.model.HttpRequest
import app.net.mediatype.MediaTypeResolver
import app.params.ParamStore
import app.sdk.BaseSdk
import app.sdk.SdkResult
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Runs the HttpClientEvents.SendRequest events: an okhttp call off the main thread, answered
 * through the event's listener.
 */
class HttpClientSdk : BaseSdk("HttpClient") {
    companion object {
        private const val TAG = "HttpClientSdk"
        private const val REPORT_URL_PATTERN = "/report"
    }

    /**
     * success is true only for status 200. content is the body text, or the exception message
     * after a network failure.
     */
    interface ResultCallback {
        fun onResult(success: Boolean, content: String?)
    }

    private val httpClient = OkHttpClient()
    private val mediaTypeResolver = MediaTypeResolver()

    /**
     * There is nothing to set up, so every scene gets the default result.
     */
    override fun onInitScene(configs: ParamStore?): SdkResult? {
        return SdkResult.defaultResult()
    }

    override fun handleEvent(eventData: EventData) {
        super.handleEvent(eventData)
        if (eventData.eventName == "HttpClientEvents.SendRequest") {
            eventData.results.addResult(sendRequest(eventData))
        }
    }

    private fun sendRequest(eventData: EventData): Boolean {
        // request and method are required, and without either no call is made and the event
        // answers false, while the listener is optional.
        val request = eventData.argOfType<HttpRequest>("request") ?: return false
        val method = eventData.argOfType<HttpRequestMethods>("method") ?: return false
        val listener = eventData.argOfType<ResultCallback>("listener")
        return try {
            val builder = Request.Builder().url(request.url)
            request.headers.forEach { (name, value) -> builder.addHeader(name, value) }
            // Only POST gets a body, so a GET sends just the URL and headers and request.body goes
            // unused.
            if (method == HttpRequestMethods.POST) {
                // The media type is resolved from the body text itself.
                builder.post(request.body.toRequestBody(mediaTypeResolver.resolve(request.body)))
            }
            httpClient.newCall(builder.build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "onFailure: request=>[$request]", e)
                    listener?.onResult(false, e.message)
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response even if reading fails, and a null body becomes an
                    // empty string.
                    val content = response.use { it.body?.string() ?: "" }
                    UrlInspector.inspectRequestOf(REPORT_URL_PATTERN, request, response, content)
                    UrlInspector.logLoginResponse(request, response, content)
                    UrlInspector.logErrorResponse(request, response, content)
                    UrlInspector.reportAliyunEvent(request, response, content)
                    // Only exactly 200 counts as success, so 201 or 204 report false along with
                    // their body text.
                    listener?.onResult(response.code == 200, content)
                }
            })
            // true means the call was queued, not answered, and the answer comes later through the
            // listener.
            true
        } catch (e: Exception) {
            // A malformed URL, for example, makes Request.Builder throw, so the event answers
            // false and the listener is never called.
            Log.e(TAG, "sendRequest: request=>[$request], method=>[$method]", e)
            false
        }
    }
}
