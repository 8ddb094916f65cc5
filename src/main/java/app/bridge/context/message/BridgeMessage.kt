/*
 * Builds a new JSONObject on each call, so callers may change the result freely.
 */
package app.bridge.context.message

import com.alibaba.fastjson.JSONObject

object BridgeMessage {
    /**
     * The text as {"message":text}.
     */
    fun wrap(text: String): JSONObject {
        return JSONObject().fluentPut("message", text)
    }
}
