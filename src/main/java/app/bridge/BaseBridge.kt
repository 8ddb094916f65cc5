/*
 * Connects page JavaScript to a native BridgeRouter held in jsClient. Calls from JS come in
 * through postRequest, which returns whether the router accepted the request, or through
 * sendRequest, which returns the router's BridgeResponse as text. Each request is parsed into a
 * BridgeRequest before routing. Responses and events go back to the page as scripts that call the
 * window object named by bridgeResponseName; evaluateScript runs them. setJsClient must be called
 * before onInitialize, because initialization fails without a client.
 */
package app.bridge

import android.util.Log
import android.webkit.JavascriptInterface
import app.bridge.context.BridgeResponse
import app.bridge.context.BridgeRouter
import app.inspect.BridgeRequest
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.utils.EventUtils

open class BaseBridge : NativeBridge2() {
    /**
     * Name sent along with this bridge in the AddJavascriptInterface event from onInitialize.
     */
    private val bridgeName = "_ab_";
    /**
     * Window property that every generated response and event script calls into.
     */
    private val bridgeResponseName = "_abr_";

    companion object {
        const val TAG = "BaseBridge";
    }

    // 字符串参数以转义后的 JS 字面量写入脚本
    private fun buildResponseScript(requestId: String, success: Boolean, response: String): String{
        // For requestId "7", success true and response "ok" this yields
        // window['_abr_'].dispatchResponse("7", true, "ok");
        return "window['${bridgeResponseName}'].dispatchResponse(${JSON.toJSONString(requestId)}, ${success}, ${JSON.toJSONString(response)});"
    }

    private fun buildEventScript(eventTarget: String, eventName: String, eventArgs: Any?): String{
        var ret = "";
        try {
            // Arguments are encoded twice: the object first becomes JSON text, then that text
            // becomes a JS string literal, so onEvent receives a string to parse. Null arguments
            // become an empty string.
            val args = if(eventArgs != null) JSON.toJSONString(eventArgs) else ""
            ret = "window['${bridgeResponseName}'].onEvent(${JSON.toJSONString(eventTarget)}, ${JSON.toJSONString(eventName)}, ${JSON.toJSONString(args)});"
        }catch (e: Exception) {
            Log.e(TAG, "getEventContext: get event context error! target=>${eventTarget}, name=>${eventName}, args=>${eventArgs}", e);
        }
        return ret;
    }

    override fun sendResponse(requestId: String, success: Boolean, result: String?):Boolean {
        // A null result is sent as an empty string, and the return value is whatever
        // evaluateScript reports.
        return this.evaluateScript(buildResponseScript(requestId, success, result ?: ""))
    }

    override fun dispatchEvent(eventTarget: String, eventName: String, eventArgs: Any?) {
        val script = buildEventScript(eventTarget, eventName, eventArgs);
        // An empty script means building it threw and was logged, so nothing is run.
        if(script.isNotEmpty()){
            this.evaluateScript(script)
        }
    }

    override fun onInitialize(): Boolean {
        if (!super.onInitialize()) {
            return false;
        }
        val client = this.jsClient;
        if (client == null) {
            Log.e(TAG, "onInitialize: invalid js client!");
            return false;
        }
        // The client gets this bridge and the configs; if attaching fails, the event below is
        // never sent.
        if (!client.attach(this, this.configs)) {
            Log.e(TAG, "onInitialize: js client initialize failed!");
            return false;
        }
        EventUtils.sendEvent(
            "AndroidNativeBridgeEvents.AddJavascriptInterface",
            hashMapOf(
            "name" to bridgeName,
                "bridge" to this
            )
        )
        return true;
    }

    private var jsClient: BridgeRouter? = null;

    override fun release() {
        // The superclass is released first and the client is detached after it.
        super.release()
        jsClient?.detach()
    }

    fun setJsClient(client: BridgeRouter) {
        this.jsClient = client;
    }

    @JavascriptInterface
    override fun postRequest(request: String): Boolean {
        try {
            val client = this.jsClient;
            if (client == null) {
                Log.e(TAG, "onRequest: invalid response object, can't handle response right now!");
                return false;
            }
            // A parse failure lands in the catch below and returns false to the caller.
            val req = BridgeRequest.parse(request);
            return client.handleRequest(req);
        } catch (e: Exception) {
            Log.e(TAG, "onRequest: handle response error! request=>${request}", e);
            return false;
        }
    }

    @JavascriptInterface
    override fun sendRequest(request: String): String {
        // The result reaches JS as a string, so errors come back as the toString of an error or
        // exception response.
        return this.handleRequest(request).toString();
    }

    private fun handleRequest(request: String): BridgeResponse {
        try {
            val client = this.jsClient;
            if (client == null) {
                Log.e(TAG, "onRequest: invalid response object, can't handle response right now!");
                return BridgeResponse.error("js client is NULL");
            }
            val req = BridgeRequest.parse(request);
            return client.routeRequest(req);
        } catch (e: Exception) {
            // A null exception message becomes an empty string.
            return BridgeResponse.exception(e.message ?: "");
        }
    }
}
