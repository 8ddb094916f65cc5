/*
 * Sends an HTTP request by firing a named event through EventUtils instead of calling a client
 * directly, returning the boolean from the event's last result.
 */
package app.httpclient

import app.http.model.HttpRequest
import com.evdetia.eltedor.sdk.define.http.HttpClientSdk
import com.evdetia.eltedor.sdk.define.http.HttpRequestMethods
import com.evdetia.eltedor.utils.EventUtils

object HttpClientEvents {
    fun sendRequest(request: HttpRequest,
                    method: HttpRequestMethods,
                    listener: HttpClientSdk.ResultCallback? = null): Boolean {
        // A null listener is still put into the map under its key.
        return EventUtils.sendEvent("HttpClientEvents.SendRequest",
            hashMapOf("request" to request,
                "method" to method,
                "listener" to listener)).lastResult().getBoolean()
    }
}
