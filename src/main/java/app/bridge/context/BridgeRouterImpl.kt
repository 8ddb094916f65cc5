/*
 * Keeps context clients in a map keyed by context name and hands each request to the client whose
 * key equals the request target. attach stores the bridge and passes it, with the config, to every
 * registered client, and detach forwards to all of them. Client exceptions are logged and become
 * false or an error response.
 */
package app.bridge.context

import android.util.Log
import app.bridge.NativeBridge
import app.bridge.config.BridgeConfig
import app.inspect.BridgeRequest
import com.evdetia.eltedor.bridge.context.JavascriptContexts

open class BridgeRouterImpl : BridgeRouter {

    private var bridge: NativeBridge? = null
    /**
     * Keys are JavascriptContexts constant names, so a request target must match one of those
     * names exactly.
     */
    private val contextClients = hashMapOf<String, ContextClient>()

    override fun attach(bridge: NativeBridge, config: BridgeConfig): Boolean {
        this.bridge = bridge
        // Only clients registered before attach receive the bridge here; clients registered later
        // are not attached by this call.
        contextClients.forEach {
            it.value.attach(bridge, config)
        }
        return true
    }

    override fun detach() {
        contextClients.values.forEach { it.detach() }
    }

    override fun handleRequest(request: BridgeRequest): Boolean {
        try {
            if (!contextClients.contains(request.target)) return false
            return contextClients[request.target]?.handleRequest(request) ?: false
        }
        catch (e: Exception) {
            Log.e(TAG, "handleRequest: handle response error!", e)
            return false
        }
    }

    override fun routeRequest(request: BridgeRequest): BridgeResponse {
        try {
            if (!contextClients.contains(request.target)) {
                return BridgeResponse.failure("target [${request.target}] NOT exist!")
            }
            return contextClients[request.target]?.buildResponse(request)
                ?: BridgeResponse.failure("response client is NULL")
        }
        catch (e: Exception) {
            // A null exception message becomes an empty error text.
            Log.e(TAG, "handleRequest: handle response error!", e)
            return BridgeResponse.error(e.message ?: "")
        }
    }

    /**
     * Registering the same name again replaces the earlier client.
     */
    final override fun registerContext(contextName: JavascriptContexts, context: ContextClient) {
        contextClients[contextName.name] = context
    }

    companion object { const val TAG = "BridgeResponse" }
}
