/*
 * Narrows the inherited events handler to a single event type that is fixed at construction.
 */
package app.eltedor.params

import com.evdetia.eltedor.bridge.context.advertise.AdvertiseType
import com.evdetia.eltedor.bridge.context.advertise.utils.AdvertiseEventsHandler
import com.evdetia.eltedor.bridge.context.advertise.utils.AdvertiseEventsHandler.AdvertiseEventType

// 只对一种事件进行处理的事件处理类
class SingleEventTypeHandler(
    private val targetAdvertiseEventType: AdvertiseEventType
): AdvertiseEventsHandler() {

    override fun notifyListeners(
        advertiseType: AdvertiseType,
        advertiseEventType: AdvertiseEventType
    ): Boolean {
        var result = false

        // Other event types never reach super and are reported as false, so no listener sees them.
        if (advertiseEventType == targetAdvertiseEventType) {
            result = super.notifyListeners(advertiseType, advertiseEventType)
        }

        return result
    }

}
