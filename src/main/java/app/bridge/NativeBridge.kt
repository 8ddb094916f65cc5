package app.bridge

import android.webkit.JavascriptInterface

/**
 * Bridge core (paradigm: Message, Request, Response, Sync, Async, Event and Script)
 */

interface NativeBridge {
    /**
     * Exposed to page JavaScript through the WebView; only a Boolean goes back to the script.
     */
    @JavascriptInterface
    fun postRequest(request: String): Boolean
    /**
     * Also callable from JavaScript, which receives the returned String directly.
     */
    @JavascriptInterface
    fun sendRequest(request: String): String
    /**
     * resolve request from javascript
     * */
    fun resolve(requestId: String, success: Boolean, response: String?): Boolean
    /**
     * send message to javascript
     * */
    fun dispatchEvent(eventTarget: String, eventName: String, eventArgs: Any?)
    /**
     * initialize
     * */
    fun initialize(): Boolean
}
