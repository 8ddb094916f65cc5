/*
 * post delivers an event synchronously on the caller's thread, first to every handler in
 * registration order and then to the matching subscriptions, and returns the results the receivers
 * collected. Both lists are copy-on-write, so registering or unregistering from inside a receiver
 * does not disturb the delivery already under way.
 */
package framework.shell.core.event

import android.util.Log
import app.eltedor.event.EventData
import app.eltedor.event.EventHandler
import app.eltedor.event.ResultCollector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one synchronous event bus. Every handler sees every event; subscriptions see the
 * events of their name. Receivers add their answers to the event's results.
 */
object EventBus {
    private const val TAG = "EventBus"

    private val handlers = CopyOnWriteArrayList<EventHandler>()
    private val subscriptions = CopyOnWriteArrayList<EventSubscription>()

    fun register(subscription: EventSubscription): EventSubscription {
        subscriptions.add(subscription)
        return subscription
    }

    fun unregister(subscription: EventSubscription) {
        subscriptions.remove(subscription)
    }

    fun register(handler: EventHandler) = addEventHandler(handler)

    fun addEventHandler(handler: EventHandler) {
        // addIfAbsent keeps a handler from being called twice for one event, while a subscription
        // registered twice is delivered to twice.
        handlers.addIfAbsent(handler)
    }

    fun unregister(handler: EventHandler) {
        handlers.remove(handler)
    }

    fun post(event: EventData): ResultCollector {
        handlers.forEach { deliver(event) { it.handleEvent(event) } }
        // filter builds its list before any call, so a subscription that a receiver registers
        // first sees the next event.
        subscriptions.filter { it.accepts(event) }.forEach {
            // A once subscription is removed before its call, so an event it posts can't reach it again.
            if (!it.once || subscriptions.remove(it)) {
                deliver(event) { it.handler(event) }
            }
        }
        return event.results
    }

    private fun deliver(event: EventData, receiver: () -> Unit) {
        // Catches any Exception from one receiver so the rest still get the event; an Error still
        // propagates.
        try {
            receiver()
        } catch (e: Exception) {
            Log.e(TAG, "post: receiver error! event=>[${event.eventName}]", e)
        }
    }
}
