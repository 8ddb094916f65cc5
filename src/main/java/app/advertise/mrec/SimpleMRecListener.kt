/*
 * Resolves a single AdvertiseAction from MRec events: the configured success event reports success
 * with true, Error passes its args to onError, and every other event is ignored.
 */
package app.advertise.mrec

import android.util.Log
import app.advertise.AdvertiseAction
import com.evdetia.eltedor.bridge.context.advertise.mrec.MRecAdEvent

class SimpleMRecListener(
    private val successEvent: MRecAdEvent,
    private val advertiseAction: AdvertiseAction
) : MRecAdListener {
    companion object {
        private const val TAG = "SimpleMRecListener"
    }

    override fun onEvent(event: MRecAdEvent, args: Any?) {
        try {
            if (event == successEvent) {
                advertiseAction.onSuccess(true)
            } else if (event == MRecAdEvent.Error) {
                advertiseAction.onError(args)
            }
        } catch (e: Exception) {
            // Exceptions from the action callbacks are logged without the throwable attached.
            Log.e(TAG, "onEvent: successEvent=>[$successEvent], event=>[$event], args=>[$args]")
        }
    }
}
