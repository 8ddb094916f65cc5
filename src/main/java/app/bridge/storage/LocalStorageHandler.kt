/*
 * Serves bridge storage requests through a LocalStorage backend. handleSendRequest parses the JSON
 * parameters into StorageParams, then dispatches on invokeName to save, load or delete. Any other
 * name goes to the base handler. Each storage result is wrapped in a success response, and an
 * exception becomes an error response with its message or a fixed fallback text. isAvailable also
 * requires an activity on which the storage reports support.
 */
package app.bridge.storage

import android.util.Log
import app.bridge.context.BaseHandler
import app.bridge.context.BridgeResponse
import app.inspect.BridgeRequest
import com.alibaba.fastjson.JSON

open class LocalStorageHandler(private val localStorage: LocalStorage) : BaseHandler() {

    companion object {
        const val TAG = "LocalStorageContext"
    }

    private fun handleSave(params: StorageParams): BridgeResponse {
        return try {
            // params.value!! throws when no value was sent, so that save ends in the catch below
            // as an error response.
            BridgeResponse.success(localStorage.save(params.key, params.value!!))
        } catch (e: Exception) {
            Log.e(TAG, "onSave: exception! key=>[${params.key}]", e)
            BridgeResponse.error(e.message ?: "save error")
        }
    }

    private fun handleLoad(params: StorageParams): BridgeResponse {
        return try {
            BridgeResponse.success(localStorage.load(params.key))
        } catch (e: Exception) {
            Log.e(TAG, "onLoad: exception! key=>[${params.key}]", e)
            BridgeResponse.error(e.message ?: "load error")
        }
    }

    private fun handleDelete(params: StorageParams): BridgeResponse {
        return try {
            BridgeResponse.success(localStorage.delete(params.key))
        } catch (e: Exception) {
            Log.e(TAG, "onDelete: exception! key=>[${params.key}]", e)
            BridgeResponse.error(e.message ?: "delete error")
        }
    }

    override fun handleSendRequest(request: BridgeRequest): BridgeResponse {
        return try {
            // Parsing runs before dispatch, so malformed parameters produce an error even for
            // names the base handler would otherwise serve.
            val params = JSON.parseObject(request.parameters, StorageParams::class.java)
            when (request.invokeName) {
                "save" -> handleSave(params)
                "load" -> handleLoad(params)
                "delete" -> handleDelete(params)
                else -> super.handleSendRequest(request)
            }
        } catch (e: Exception) {
            Log.i(TAG, "handleSendRequest: action=>[${request.invokeName}], params=>[${request.parameters}]", e)
            BridgeResponse.error(e.message ?: "handle send request error")
        }
    }

    override fun isAvailable(): Boolean {
        if (!super.isAvailable()) {
            return false
        }
        // Without an activity, support can't be checked, so the handler reports itself
        // unavailable.
        getActivity()?.also {
            return localStorage.isSupported(it)
        }
        return false
    }
}
