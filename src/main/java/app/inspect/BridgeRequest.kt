/*
 * Turns one JSON request text from the page into a BridgeRequest whose four fields are always
 * strings. Fields that are missing become empty strings.
 */
package app.inspect

import com.alibaba.fastjson.JSON

/**
 * One request from the page: {"requestId":..., "target":..., "invokeName":..., "parameters":...}.
 * Parameters given as an object are kept as their JSON text.
 */
data class BridgeRequest(
    val requestId: String,
    val target: String,
    val invokeName: String,
    val parameters: String
) {
    companion object {
        fun parse(json: String): BridgeRequest {
            val obj = JSON.parseObject(json)
            // Read untyped, so that a string and an object or array can each be handled below.
            val params = obj.get("parameters")
            return BridgeRequest(
                obj.getString("requestId") ?: "",
                obj.getString("target") ?: "",
                obj.getString("invokeName") ?: "",
                when (params) {
                    // A missing or null parameters field gives an empty string. A plain string is
                    // kept without quotes, and an object such as {"a":1} becomes the text {"a":1}.
                    null -> ""
                    is String -> params
                    else -> JSON.toJSONString(params)
                }
            )
        }
    }
}
