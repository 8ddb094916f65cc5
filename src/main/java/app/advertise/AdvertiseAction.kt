/*
 * Guards a page request so its result reaches BaseAdvertise at most once. answer flips answered
 * under the instance lock, so when two callbacks race only the first gets through.
 */
package app.advertise

import com.alibaba.fastjson.JSONObject

/**
 * One action the page asked an advertise to perform. It is answered once, through the
 * advertise's onAdvertiseSuccess/onAdvertiseError; later answers are dropped.
 */
class AdvertiseAction(
    private val advertise: BaseAdvertise,
    val action: String,
    val parameters: JSONObject?,
    private val listener: AdvertiseListener
) {
    private var answered = false

    private fun answer(): Boolean {
        synchronized(this) {
            if (answered) return false
            answered = true
            return true
        }
    }

    fun onSuccess(data: Any?): Boolean {
        // answer runs first, so a repeat returns false without reaching the advertise; otherwise
        // the result is whatever onAdvertiseSuccess returns.
        return answer() && advertise.onAdvertiseSuccess(listener, data)
    }

    fun onError(error: Any?): Boolean {
        return answer() && advertise.onAdvertiseError(listener, error)
    }

    override fun toString(): String {
        return "AdvertiseAction(action=$action, parameters=$parameters)"
    }
}
