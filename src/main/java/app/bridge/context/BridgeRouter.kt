/*
 * Declares how a router attaches to a bridge and registers context clients by JavascriptContexts
 * name. It then either handles a request or turns it into a response.
 */
package app.bridge.context

import app.bridge.NativeBridge
import app.bridge.config.BridgeConfig
import app.inspect.BridgeRequest
import com.evdetia.eltedor.bridge.context.JavascriptContexts

interface BridgeRouter {
    fun attach(bridge: NativeBridge, config: BridgeConfig): Boolean
    fun detach()
    fun handleRequest(request: BridgeRequest): Boolean
    fun routeRequest(request: BridgeRequest): BridgeResponse
    fun registerContext(contextName: JavascriptContexts, context: ContextClient)
}
