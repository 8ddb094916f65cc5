/*
 * Answers the bridge's switch query by posting an "AF.IsOrganicUser" event on
 * SwitchManager.EventBus. It returns the negation of the first result's boolean; no result or an
 * exception gives an error response.
 */
package app.bridge

import android.util.Log
import app.bridge.context.BridgeResponse
import app.bridge.context.client.BaseResponseClient
import app.eltedor.event.EventData
import app.eltedor.event.SwitchManager

/**
 * 客户端
 */
class SwitchStateClient : BaseResponseClient() {
    override fun queryIsSwitchOn(): BridgeResponse {
        return try {
            // 查询开关状态，非自然量用户时为true
            val ret = SwitchManager.EventBus.post(EventData("AF.IsOrganicUser"))
            if(ret.hasResults()) {
                // Only the first result is read; a true result becomes a false response.
                return BridgeResponse.fromBoolean(!ret.firstResult().getBoolean())
            }
            BridgeResponse.error("switch state unknown");
        } catch (e: Exception) {
            Log.e("BaseResponseClient", "queryIsSwitchOn: query switch state error", e)
            BridgeResponse.error("query error, message=>${e.message}");
        }
    }

}
