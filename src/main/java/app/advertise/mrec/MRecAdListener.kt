/*
 * Callback through which MRec ad operations report an event with an optional payload.
 */
package app.advertise.mrec

import com.evdetia.eltedor.bridge.context.advertise.mrec.MRecAdEvent

interface MRecAdListener {
    fun onEvent(event: MRecAdEvent, args: Any?)
}
