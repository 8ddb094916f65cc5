/*
 * Lets the page fire named events on the EventUtils bus and read back each handler's result as a
 * list.
 */
package app.bridge.events

import app.bridge.context.BaseHandler
import app.bridge.context.BridgeResponse
import app.inspect.BridgeRequest
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.utils.EventUtils

/**
 * The page posts a native event: "post" with {"name":..., "args":{...}}, answered with the
 * event's results.
 */
class BridgeEventsHandler : BaseHandler() {

    override fun handleSendRequest(request: BridgeRequest): BridgeResponse {
        return when (request.invokeName) {
            "post" -> postEvent(request)
            else -> super.handleSendRequest(request)
        }
    }

    private fun postEvent(request: BridgeRequest): BridgeResponse {
        val params = JSON.parseObject(request.parameters)
        val name = params?.getString("name")
        if (name.isNullOrEmpty()) {
            return BridgeResponse.error("invalid event name! params=>[${request.parameters}]")
        }
        // A missing args object becomes an empty map, and handlers receive this copy.
        val args = HashMap<String, Any?>(params.getJSONObject("args") ?: emptyMap())
        val results = EventUtils.sendEvent(name, args)
        // end is a fresh marker: resultAt is asked for index 0, 1, 2 and so on with end as the
        // fallback, and the list stops at the first value that is end itself by identity.
        val end = Any()
        return BridgeResponse.success(generateSequence(0) { it + 1 }
            .map { results.resultAt(it, end).getValue() }
            .takeWhile { it !== end }
            .toList())
    }
}
