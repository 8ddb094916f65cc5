/*
 * Subclasses supply only queryIsSwitchOn. Any other invoke name falls through to BaseHandler's
 * unsupported failure, and async requests get the same answer through BaseHandler.handleRequest.
 */
package app.bridge.context.client

import app.bridge.context.BaseHandler
import app.bridge.context.BridgeResponse
import app.inspect.BridgeRequest

/**
 * The Activities context: answers isSwitchOn.
 */
abstract class BaseResponseClient : BaseHandler() {

    abstract fun queryIsSwitchOn(): BridgeResponse

    override fun handleSendRequest(request: BridgeRequest): BridgeResponse {
        return when (request.invokeName) {
            "isSwitchOn" -> queryIsSwitchOn()
            else -> super.handleSendRequest(request)
        }
    }
}
