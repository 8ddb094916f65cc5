/*
 * Answers the bridge call "bind" by parsing its JSON parameters, checking that they hold a
 * non-empty channel, and sending an "AccountEvents.Login" event through EventUtils. The event
 * carries the channel, the parsed parameters and a LoginListener. That listener settles the bridge
 * request later: success confirms it with the returned code and error rejects it with the message,
 * and each outcome is reported through ReportEventBuilder. If no receiver takes the event, the
 * request is rejected at once and reported as failed. Parse or send exceptions are caught and also
 * end in a rejection.
 */
package app.bridge.account

import android.util.Log
import app.bridge.context.BaseHandler
import app.inspect.BridgeRequest
import app.login.LoginListener
import app.report2.ReportEventBuilder
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.utils.EventUtils

class BindAccountHandler : BaseHandler() {
    /**
     * Only "bind" is served here; every other invokeName goes to the BaseHandler implementation.
     */
    override fun handleRequest(request: BridgeRequest): Boolean {
        return when (request.invokeName) {
            "bind" -> {
                // The request counts as handled whatever the binding outcome is
                handleBindingRequest(request)
                true
            }

            else -> super.handleRequest(request)
        }
    }

    private fun handleBindingRequest(request: BridgeRequest): Boolean {
        return try {
            // A null parse result is rejected as invalid parameters, while malformed text throws
            // and is handled by the catch block.
            val jsonParams: JSONObject? = JSON.parseObject(request.parameters)
            if (jsonParams == null) {
                Log.e("BaseResponseClient", "handleBindingRequest: invalid request parameters!")
                return rejectBridgeRequest(request, "invalid request parameters!")
            }

            val channel = jsonParams.getString("channel")
            // A missing key and an empty string both fail this check, and the raw parameter text
            // is echoed in the rejection.
            if (channel.isNullOrEmpty()) {
                Log.e("BaseResponseClient", "handleBindingRequest: invalid channel! params=>[${request.parameters}]")
                return rejectBridgeRequest(request, "invalid channel! params=>[${request.parameters}]")
            }

            // The listener travels inside the event map, so confirmation or rejection happens
            // whenever a receiver calls back, possibly after this method has already returned
            // true.
            val bindRet = EventUtils.sendEvent(
                "AccountEvents.Login", hashMapOf(
                    "channel" to channel,
                    "parameters" to jsonParams,
                    "listener" to object : LoginListener {
                        override fun onLoginSuccess(code: String) {
                            Log.d("BaseResponseClient", "onLoginSuccess: wx open login code ret=>[${code}]")
                            // The bridge request is confirmed with the code as its result before
                            // the success report is sent.
                            confirmBridgeRequest(request, code)
                            ReportEventBuilder.report(
                                ReportEvents.AccountBindSuccess, hashMapOf(
                                    "channel" to channel,
                                    "code" to code
                                )
                            )
                        }

                        override fun onLoginError(errorString: String?) {
                            Log.d("BaseResponseClient", "onLoginError: wx open error. error=>[${errorString}]")
                            // A null errorString is passed to the rejection unchanged, while the
                            // report below substitutes an empty string.
                            rejectBridgeRequest(request, errorString)
                            ReportEventBuilder.report(
                                ReportEvents.AccountBindFail, hashMapOf(
                                    "channel" to channel,
                                    "error" to (errorString ?: "")
                                )
                            )
                        }

                    }
                )
            )

            // No results means no receiver took the event, so the listener will never be called
            // and the request has to be rejected here.
            if (!bindRet.hasResults()) {
                val res = rejectBridgeRequest(request, "no login handler")
                ReportEventBuilder.report(
                    ReportEvents.AccountBindFail, hashMapOf(
                        "channel" to channel,
                        "error" to "request unhandled"
                    )
                )
                // This returns whatever rejectBridgeRequest returns, not a fixed false.
                return res
            }

            // True only means the event was dispatched; the binding outcome arrives later through
            // the listener.
            true
        } catch (e: Exception) {
            // Parse or send failures are logged and the bridge request is rejected with the message.
            Log.e("BaseResponseClient", "handleBindingRequest: request=>[$request]", e)
            rejectBridgeRequest(request, e.message)
            false
        }
    }
}
