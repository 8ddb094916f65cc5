/*
 * Contract for a per-context client: it attaches to a bridge, detaches, and answers requests.
 */
package app.bridge.context

import android.content.pm.PackageManager
import app.bridge.NativeBridge
import app.bridge.config.BridgeConfig
import app.inspect.BridgeRequest

interface ContextClient {
    fun attach(bridge: NativeBridge, config: BridgeConfig): Boolean
    fun detach()
    fun handleRequest(request: BridgeRequest): Boolean
    /**
     * BridgeRouterImpl.routeRequest catches this and returns BridgeResponse.error with the
     * exception message.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun buildResponse(request: BridgeRequest): BridgeResponse
}
