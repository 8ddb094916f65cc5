/*
 * Result type of a sync request, built only through the companion factories, which pick one of
 * four codes; isSuccess holds only for code 0.
 */
package app.bridge.context

import com.alibaba.fastjson.JSON

/**
 * A sync answer to the page. toString() is the JSON it receives:
 * {"code":0,"data":...} on success, else a non-zero code and "message".
 */
class BridgeResponse private constructor(val code: Int, val data: Any?, val message: String?) {

    val isSuccess get() = code == CODE_SUCCESS

    /**
     * Both branches go through JSON.toJSONString, so failure("bad") prints
     * {"code":1,"message":"bad"}.
     */
    override fun toString(): String {
        return if (isSuccess) {
            "{\"code\":$code,\"data\":${JSON.toJSONString(data)}}"
        } else {
            "{\"code\":$code,\"message\":${JSON.toJSONString(message)}}"
        }
    }

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_FAILURE = 1
        const val CODE_ERROR = 2
        const val CODE_EXCEPTION = 3

        fun success(data: Any?) = BridgeResponse(CODE_SUCCESS, data, null)

        fun failure(message: String) = BridgeResponse(CODE_FAILURE, null, message)

        fun error(message: String) = BridgeResponse(CODE_ERROR, null, message)

        fun exception(message: String) = BridgeResponse(CODE_EXCEPTION, null, message)

        /**
         * fromBoolean(false) is still a success, with data false.
         */
        fun fromBoolean(value: Boolean) = success(value)
    }
}
