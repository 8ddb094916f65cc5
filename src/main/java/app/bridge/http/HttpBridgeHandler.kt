/*
 * Maps the bridge calls "GET" and "POST" to HTTP requests. The bridge parameters are parsed as an
 * HttpRequest and passed with the method to HttpClientEvents.sendRequest. The result callback
 * confirms the bridge request with the response text when the call succeeded with content, and
 * rejects it otherwise. Other call names go to BaseHandler.
 */
package app.bridge.http

import android.util.Log
import app.bridge.context.BaseHandler
import app.http.model.HttpRequest
import app.httpclient.HttpClientEvents
import app.inspect.BridgeRequest
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.sdk.define.http.HttpClientSdk
import com.evdetia.eltedor.sdk.define.http.HttpRequestMethods

class HttpBridgeHandler : BaseHandler() {
    companion object {
        private const val TAG = "HttpClientContext"
    }

    override fun handleRequest(request: BridgeRequest): Boolean {
        return when (request.invokeName) {
            "GET" -> {
                executeBridgeRequest(request, HttpRequestMethods.GET)
            }

            "POST" -> {
                executeBridgeRequest(request, HttpRequestMethods.POST)
            }

            else -> super.handleRequest(request)
        }
    }

    /**
     * Returns the value of sendRequest once the request is dispatched. It returns false when the
     * parameters parse to null or any step throws, and in those cases the bridge request is
     * neither confirmed nor rejected here.
     */
    private fun executeBridgeRequest(
        bridgeRequest: BridgeRequest,
        method: HttpRequestMethods
    ): Boolean {
        return try {
            val request = JSON.parseObject(bridgeRequest.parameters, HttpRequest::class.java)
            if (request == null) {
                Log.d(
                    TAG,
                    "executeBridgeRequest: invalid request object received!, requestObject=>[${bridgeRequest.parameters}]"
                )
                return false
            }

            HttpClientEvents.sendRequest(request, method, object : HttpClientSdk.ResultCallback {
                override fun onResult(success: Boolean, content: String?) {
                    // Success without content counts as failure, so a null content is passed on to
                    // rejectBridgeRequest.
                    if (success && content != null) {
                        confirmBridgeRequest(bridgeRequest, content)
                    } else {
                        rejectBridgeRequest(bridgeRequest, content)
                    }
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "executeBridgeRequest: request=>[$bridgeRequest], method=>[$method]", e)
            false
        }
    }
}
