/*
 * EventBus calls handler for each event that accepts matches by exact name, and when once is true
 * it removes the subscription before that call.
 */
package framework.shell.core.event

import app.eltedor.event.EventData

/**
 * A receiver for one event name. A once subscription is dropped after its first call.
 */
open class EventSubscription {
    var eventName: String = ""

    var handler: (EventData) -> Unit = {}

    var once: Boolean = false

    open fun accepts(event: EventData) = event.eventName == eventName
}
